/*
 * Exposes the fixed key string "image" through a static getter.
 */
package com.lanritro.core.models;

public final class ImageKeys
{
  private static String key = "image";
  
  public static final String getKey()
  {
    return key;
  }
}
