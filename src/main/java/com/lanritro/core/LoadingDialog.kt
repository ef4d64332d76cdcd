package com.lanritro.core

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

/**
 * Loading dialog with an animated spinner.
 *
 * @param context
 * App context.
 */
@SuppressLint("InflateParams")
open class LoadingDialog(context: Context?) :
    Dialog(context, R.style.CoreDialogTheme) {

    /**
     * Cleared in dismiss.
     */
    private var hostContext: Context? = context

    private val messageView: TextView
    private val progressView: ImageView

    private val spinner: AnimationDrawable

    init {
        // Hide title.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background leaves only the layout content visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside touches cannot close the dialog. Only dismiss does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Obtain progress layout, views and spinner animation drawable.
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.dialog_progress, null)

        messageView = view.findViewById(R.id.messageView) as TextView
        progressView = view.findViewById(R.id.progressView) as ImageView
        progressView.setImageResource(R.drawable.round_spinner_fade)
        // The cast requires round_spinner_fade to be an animation drawable.
        spinner =
            progressView.drawable as AnimationDrawable

        setContentView(view)
    }

    /**
     * Display progressbar and loading message.
     */
    protected fun showLoadingState() {
        progressView.visibility = View.VISIBLE
        messageView.setText(R.string.loading)
    }

    fun setMessage(message: String?) {
        when {
            TextUtils.isEmpty(message) -> messageView.visibility = View.GONE
            else -> messageView.visibility = View.VISIBLE
        }
        messageView.text = message
    }

    override fun dismiss() {
        // Ensure future instances are created when a subsequent call to show is made.
        DialogManager.instance = null
        hostContext = null
        super.dismiss()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The spinner is started after the window has focus, posted to the view, so the drawable
        // is attached when it starts. This also runs when focus is lost.
        progressView.post { spinner.start() }
    }

    override fun show() {
        // Make sure it isn't already showing.
        if (!isShowing) {
            super.show()
        }
    }

    /**
     * Companion object that handles the management of the dialog's single instance.
     */
    companion object DialogManager {
        var instance: LoadingDialog? = null

        /**
         * Display loading dialog.
         *
         * @param context
         * Application context.
         * @return The dialog.
         */
        fun showDialog(context: Context) = showWithMessage(context, null)

        /**
         * Shows the dialog with a loading indicator and the given message.
         *
         * @param context
         * Application context.
         * @param message
         * The message to be displayed.
         */
        @Synchronized
        fun showWithMessage(context: Context, message: String?): LoadingDialog {
            // obtainInstance may set the loading text on a reused dialog, but the line below
            // always overwrites it. A null message leaves empty text, and visibility is left
            // unchanged, unlike setMessage.
            val dialog = obtainInstance(context).apply {
                messageView.text = message
                show()
            }

            return dialog
        }

        /**
         * Both entry points lock the companion so concurrent callers cannot create two instances.
         */
        @Synchronized
        fun obtainInstance(context: Context): LoadingDialog {
            when {
                // Create a new dialog instance if there is none or it belongs to another screen,
                // whose window may be gone.
                instance?.hostContext !== context -> instance = LoadingDialog(context)
            // Display the progress indicator if this instance already exists.
                else -> instance!!.showLoadingState()
            }

            return instance!!
        }
    }
}
