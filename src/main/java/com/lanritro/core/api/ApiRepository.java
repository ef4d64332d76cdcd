/*
 * Wraps the ApiService calls. Each public method builds a Retrofit Call from the service and hands
 * it to executeRequest. executeRequest gives a new ProgressCallback the caller's handlers and
 * flags, then enqueues the call asynchronously. The static overload takes a bit mask whose set
 * bits replace arguments with defaults, which lets each method state only what differs. Methods
 * that return something return the enqueued Call.
 */
package com.lanritro.core.api;

import android.content.Context;

import com.lanritro.core.CoreUtils;
import com.lanritro.core.models.AppConfig;
import com.lanritro.core.models.Page;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public final class ApiRepository {
    private final ApiService apiService;

    public ApiRepository(ApiService apiService) {
        // Rejects a null service with an exception naming "cApiService".
        Intrinsics.checkParameterIsNotNull(apiService, "cApiService");
        this.apiService = apiService;
    }

    /**
     * Binds a new ProgressCallback to context and gives it the three handlers and both flags. It
     * shows progress when enabled, then enqueues the call and returns that same Call object, which
     * the caller may cancel.
     */
    private final <T> Call<T> executeRequest(Context context, Call<T> call, Function1<? super T, Unit> onSuccess, Function2<? super Throwable, ? super Response<T>, Unit> onError, Function0<Unit> onFinally, boolean indicateProgress, boolean showToast) {
        ProgressCallback<T> progressCallback = new ProgressCallback<>(context);
        progressCallback.setOnSuccess(onSuccess);
        progressCallback.setOnError(onError);
        progressCallback.setOnFinally(onFinally);
        progressCallback.setProgressEnabled(indicateProgress);
        progressCallback.setShowToasts(showToast);
        progressCallback.showProgressIfEnabled();
        call.enqueue(progressCallback);
        return call;
    }

    // overload with defaults
    static Call executeRequest(ApiRepository repository, Context context, Call call, Function1 success, Function2 error, Function0 fin, boolean progress, boolean toast, int mask, Object marker) {
        // Each set bit in mask swaps one argument for its default. Bits 4, 8 and 16 replace
        // success, error and finally with null, and bits 32 and 64 force progress and toasts on.
        // For example, mask 72 (64+8) drops the error handler and turns toasts on. marker is
        // ignored.
        return repository.executeRequest(context, call, (mask & 4) != 0 ? null : success, (mask & 8) != 0 ? null : error, (mask & 16) != 0 ? null : fin, (mask & 32) != 0 ? true : progress, (mask & 64) != 0 ? true : toast);
    }

    public final Call<ResponseBody> postAnalysis(Context context, int type, String issueId, String pageId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Pipe-separated data: base value and type, optionally followed by the issue and page ids
        String baseBody = CoreUtils.Helper.getAnalysisData();
        // E.g. base "x" and type 1 give "x|1"; with issueId "7" and pageId "p3",
        // "x|1|7|p3". Both ids are needed, or neither is appended.
        String body = baseBody + "|" + type;
        if(issueId != null && pageId != null) {
            String ids = "|" + issueId + "|" + pageId;
            body += ids;
        }
        // Mask 28 (4+8+16) nulls all three handlers and leaves progress and toasts off, so nothing
        // here reacts to the result.
        return executeRequest(this, context, this.apiService.postAnalysis(CoreUtils.Helper.getDeviceId(),
                body), null, null, null, false, false, 28, null);
    }

    public final Call<ResponseBody> fetchUrl(Context context, String url, Function1<? super ResponseBody, Unit> onSuccess, Function2<? super Throwable, ? super Response<ResponseBody>, Unit> onError, Function0<Unit> onFinally) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Mask 64 turns toasts on, while progress stays off and the caller's three handlers are
        // kept.
        return executeRequest(this, context, this.apiService.fetchUrl(url), onSuccess, onError, onFinally, false, false, 64, null);
    }

    public final void fetchConfig(Context context, Function1<? super AppConfig, Unit> success, Function2<? super Throwable, ? super Response<AppConfig>, Unit> failure) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // failure must be non-null, but success is not checked and may be null.
        Intrinsics.checkParameterIsNotNull(failure, "failure");
        // Mask 16 only nulls the finally handler, which is already null; progress and toasts stay
        // off.
        executeRequest(this, context, this.apiService.fetchConfig(), success, failure, null, false, false, 16, null);
    }

    public final void fetchPages(Context context, String type, Function1<? super Page, Unit> onSuccess, Function0<Unit> onFinally) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // Mask 72 forces toasts on and nulls the error handler, so no caller code sees a failure.
        executeRequest(this, context, this.apiService.fetchPages(type), onSuccess, null, onFinally, false, false, 72, null);
    }
}
