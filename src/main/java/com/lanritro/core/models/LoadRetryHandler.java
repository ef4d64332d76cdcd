/*
 * Failure handler for a config load: on an error it calls loadConfig again with the attempt number
 * raised by one.
 */
package com.lanritro.core.models;

import retrofit2.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LoadRetryHandler
  extends Lambda
  implements Function2
{
  final int attempt;
  final Function1 callback;
  
  LoadRetryHandler(int attempt, Function1 callback)
  {
    super(2);
    this.attempt = attempt;
    this.callback = callback;
  }
  
  @Override
  public Object invoke(Object error, Object response)
  {
    invoke((Throwable)error, (Response)response);
    return Unit.INSTANCE;
  }
  
  public final void invoke(Throwable error, Response<AppConfig> response)
  {
    Intrinsics.checkParameterIsNotNull(error, "<anonymous parameter 0>");
    // Retry loading the config up to five times
    if (attempt < 5) {
      // Starting from attempt 0, this allows six requests in total. When the request with attempt
      // 5 fails, nothing is retried and the original callback is not called.
      AppConfig.Companion.access$loadConfig(AppConfig.Companion, attempt + 1, callback);
    }
  }
}
