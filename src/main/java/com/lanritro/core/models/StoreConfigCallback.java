/*
 * Success handler for a config load: it caches the received config as the shared AppConfig and
 * then passes it on.
 */
package com.lanritro.core.models;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StoreConfigCallback
  extends Lambda
  implements Function1
{
  final Function1 callback;
  
  StoreConfigCallback(Function1 callback)
  {
    super(1);
    this.callback = callback;
  }
  
  @Override
  public Object invoke(Object config)
  {
    invoke((AppConfig)config);
    return Unit.INSTANCE;
  }
  
  public final void invoke(AppConfig c)
  {
    Intrinsics.checkParameterIsNotNull(c, "c");
    // Storing first means the callback, and any fetch it starts, already sees the cached config.
    AppConfig.Companion.access$storeShared(AppConfig.Companion, c);
    callback.invoke(c);
  }
}
