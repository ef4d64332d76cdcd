/*
 * Holds the app configuration, currently a share URL, and keeps one copy in a static field that
 * every caller shares. fetchConfig starts loadConfig at attempt 0. If a cached config exists, it
 * goes to the callback at once. Otherwise the REST client is asked for it, with
 * StoreConfigCallback handling success and LoadRetryHandler handling failure. A successful load
 * stores the config before the callback runs, so later fetches skip the network. Calls made while
 * a first request is still pending each start their own request.
 */
package com.lanritro.core.models;

import com.lanritro.core.MediaApplication;
import com.google.gson.annotations.SerializedName;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppConfig
  extends BaseResponse
{
  public static final ConfigCompanion Companion = new ConfigCompanion(null);
  /**
   * Stays null until a load succeeds, and nothing shown here ever clears it.
   */
  private static AppConfig shared;
  @SerializedName("share_url")
  private String shareUrl;
  
  public final String getShareUrl()
  {
    return shareUrl;
  }
  
  public final void setShareUrl(String shareUrl)
  {
    this.shareUrl = shareUrl;
  }
  
  public static final class ConfigCompanion
  {
    private ConfigCompanion() {}
    
    public ConfigCompanion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    private final void loadConfig(int attempt, Function1<? super AppConfig, Unit> callback)
    {
      if (getShared() != null)
      {
        AppConfig config = getShared();
        if (config == null) {
          Intrinsics.throwNpe();
        }
        callback.invoke(config);
        return;
      }
      MediaApplication.Companion.getApplication().getRestClient().fetchConfig(
            MediaApplication.Companion.getApplication(),
          new StoreConfigCallback(callback),
          new LoadRetryHandler(attempt, callback));
    }
    
    /**
     * Lets LoadRetryHandler, which is outside this class, re-enter the private loadConfig with a
     * higher attempt number.
     */
    public static final void access$loadConfig(ConfigCompanion companion, int attempt, Function1 callback)
    {
      companion.loadConfig(attempt, callback);
    }
    
    public static final void access$storeShared(ConfigCompanion companion, AppConfig config)
    {
      companion.storeShared(config);
    }
    
    private final void storeShared(AppConfig config)
    {
      AppConfig.shared = config;
    }
    
    public final AppConfig getShared()
    {
      return AppConfig.shared;
    }
    
    public final void fetchConfig(Function1<? super AppConfig, Unit> call)
    {
      Intrinsics.checkParameterIsNotNull(call, "call");
      loadConfig(0, call);
    }
  }
}
