/*
 * Holds rectangle edges as doubles and builds a scaled copy from them on demand.
 */
package com.lanritro.core.models;

public abstract class ScalableRect
{
  private double bottom;
  private double left;
  /**
   * Holds a default DoubleRect until scale is first called; the edge setters never update it.
   */
  private DoubleRect rect = new DoubleRect();
  private double right;
  private double top;
  
  public ScalableRect() {}
  
  public final DoubleRect getRect()
  {
    return rect;
  }
  
  public final double getBottom()
  {
    return bottom;
  }
  
  public final double getLeft()
  {
    return left;
  }
  
  public final double getRight()
  {
    return right;
  }
  
  public final double getTop()
  {
    return top;
  }
  
  public final void setBottom(double bottom)
  {
    this.bottom = bottom;
  }
  
  public final void setLeft(double left)
  {
    this.left = left;
  }
  
  public final void setRight(double right)
  {
    this.right = right;
  }
  
  public final void setTop(double top)
  {
    this.top = top;
  }
  
  public final void scale(double factor)
  {
    // Each call scales the stored edges, not the previous result. With left at 10, scale(2) then
    // scale(3) leaves 30, not 60.
    rect = new DoubleRect(left * factor, top * factor, right * factor, bottom * factor);
  }
}
