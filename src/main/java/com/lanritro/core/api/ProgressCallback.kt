/*
 * Handles a Retrofit call's result: it closes any loading dialog, sorts the response by HTTP
 * status, and reports the outcome through optional onSuccess, onError and onFinally hooks, plus
 * toasts. Success bodies go through handleSuccess, which can still treat a body as an error when
 * it is a BaseResponse or a map. Callers set the hooks and flags before the call completes, and
 * call showProgressIfEnabled themselves.
 */
package com.lanritro.core.api

import android.content.Context
import com.lanritro.core.R
import com.lanritro.core.LoadingDialog
import com.lanritro.core.models.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.jetbrains.anko.toast
import java.io.IOException

open class ProgressCallback<T> constructor(private val context: Context) : Callback<T> {

    var onSuccess: ((T) -> Unit)? = null
    /**
     * On a transport failure the response argument is null; for HTTP errors it is the failed
     * response.
     */
    var onError: ((Throwable, Response<T>?) -> Unit)? = null
    var onFinally: (() -> Unit)? = null

    private var progressDialog: LoadingDialog? = null
    /**
     * Every toast goes through showToast, so turning this off silences them all, while the hooks
     * still run.
     */
    var showToasts : Boolean = true
    var progressEnabled : Boolean = true

    protected fun showProgress(message: String = "") {
        progressDialog = LoadingDialog.showDialog(context)
        progressDialog?.setMessage(message)
    }

    protected fun showToast(msg: String) {
        if (showToasts) {
            context.toast(msg)
        }
    }

    fun showProgressIfEnabled(){
        if (progressEnabled) {
            // If the dialog cannot be shown, the exception is printed and swallowed, and the
            // request continues without a dialog.
            try {
                showProgress()
            }catch (e: Exception){ e.printStackTrace() }
        }
    }

    fun dismissProgress(){
        if(progressDialog != null) {
            progressDialog!!.dismiss()
            // Setting the field to null makes a second dismissProgress call do nothing.
            progressDialog = null
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        this.dismissProgress()

        var errorMsg: String? = null
        // 401 is checked before the 400–499 range, so it gets "UNAUTHENTICATED". A 404 gives
        // "CLIENT ERROR 404 " followed by the status message, and codes such as 302 fall through
        // to the FATAL branch.
        if (response.code() in 200..299) {
            this.handleSuccess(response.body() as T)
        } else if (response.code() == 401) {
            errorMsg = "UNAUTHENTICATED"
        } else if (response.code() in 400..499) {
            errorMsg = "CLIENT ERROR " + response.code() + " " + response.message();
        } else if (response.code() in 500..599) {
            errorMsg = "SERVER ERROR " + response.code() + " " + response.message();
        } else {
            errorMsg = "FATAL ERROR " + RuntimeException("Unexpected response " + response).message;
        }

        //handle errors
        if (errorMsg != null) {
            // onError gets a new Throwable carrying the same text that is then toasted.
            if (onError != null) onError!!.invoke(Throwable(errorMsg), response)
            showToast(errorMsg)
        }

        // This runs after both the success and error paths.
        if (onFinally != null) {
            onFinally!!.invoke()
        }
    }

    override fun onFailure(call: Call<T>, e: Throwable) {
        this.dismissProgress()

        if (onError != null) onError!!.invoke(e, null)

        // Cancelled calls still trigger onError and onFinally, but show no toast.
        if (!call.isCanceled) {
            when (e) {
                is IOException -> showToast(context.getString(R.string.network_error))
                else -> showToast(context.getString(R.string.request_failure))
            }
        }

        if (onFinally != null) {
            onFinally!!.invoke()
        }
    }

    protected fun handleSuccess(responseBody: T) {
        var responseEntity = responseBody
        // A map body is copied into a BaseResponse from "_msg" and "_status", so the entity error
        // check can run on it. onSuccess still receives the original body.
        if (responseBody is Map<*, *>) {
            val bodyMap = responseBody as Map<*, *>
            responseEntity = BaseResponse() as T
            (responseEntity as BaseResponse).set_msg(bodyMap.get("_msg") as String)
            (responseEntity as BaseResponse).set_code(bodyMap.get("_status") as String)
        }

        // When handleEntityError reports an error, onSuccess is skipped.
        if ((responseEntity as? BaseResponse)?.let { handleEntityError(it) } == true) {
            //do nothing, error already handled
        } else if (onSuccess != null) {
            onSuccess?.invoke(responseBody)
        }
    }

    //common error handler
    protected fun handleEntityError(response: BaseResponse): Boolean {
        var errorExists = false
        if (response.hasError()) {
            errorExists = true
            // Errors with notLoggedCode count as errors but show no toast.
            if(BaseResponse.Companion.notLoggedCode != response.get_code()) {
                showToast(response.get_msg() ?: "")
            }
        }
        return errorExists
    }
}
