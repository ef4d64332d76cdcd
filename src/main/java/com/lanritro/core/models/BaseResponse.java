/*
 * Base for server responses and stored models, carrying a status code and a message read from the
 * "_status" and "_msg" JSON keys. Subclasses inherit hasError, which compares the code against the
 * success code held in the companion. Issue and Page declare their own serialVersionUID for
 * serialization.
 */
package com.lanritro.core.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BaseResponse
  implements Serializable
{
  public static final String CODE_NAME = "_status";
  public static final ResponseCompanion Companion = new ResponseCompanion(null);
  private static String NOT_LOGGED_CODE = "-2";
  public static final String MSG_NAME = "_msg";
  private static final long serialVersionUID = 2601412033748282447L;
  private static String SUCCESS_CODE;
  static
  {
    SUCCESS_CODE = "0";
  }
  
  @SerializedName("_status")
  private String _code;
  @SerializedName("_msg")
  private String _msg;
  
  public BaseResponse() {}
  
  public final String get_code()
  {
    return _code;
  }
  
  public final String get_msg()
  {
    return _msg;
  }
  
  public final boolean hasError()
  {
    // A null or empty code counts as success, and so does "0". A code such as "-2", the not-logged
    // code, reports an error.
    return (!TextUtils.isEmpty(_code)) && (!Intrinsics.areEqual(_code, Companion.getSuccessCode()));
  }
  
  public final void set_code(String code)
  {
    _code = code;
  }
  
  public final void set_msg(String msg)
  {
    _msg = msg;
  }
  
  public static final class ResponseCompanion
  {
    private ResponseCompanion() {}
    
    public ResponseCompanion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    public final String getNotLoggedCode()
    {
      return BaseResponse.NOT_LOGGED_CODE;
    }
    
    public final String getSuccessCode()
    {
      return BaseResponse.SUCCESS_CODE;
    }
  }
}
