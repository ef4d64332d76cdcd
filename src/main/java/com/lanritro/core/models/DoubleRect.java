package com.lanritro.core.models;

/**
 * A rect in doubles: left and top edges plus width and height (ScalableRect passes the JSON's
 * width and height as the third and fourth values).
 */
public final class DoubleRect
{
  private final double left;
  private final double top;
  private final double width;
  private final double height;
  
  public DoubleRect()
  {
    this(0, 0, 0, 0);
  }
  
  public DoubleRect(double left, double top, double width, double height)
  {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }
  
  public final double getLeft()
  {
    return left;
  }
  
  public final double getTop()
  {
    return top;
  }
  
  public final double getWidth()
  {
    return width;
  }
  
  public final double getHeight()
  {
    return height;
  }
}
