/*
 * Shared base for the app's activities. onCreate tints the status bar, removes the action bar's
 * shadow, applies the application's toolbar style and, when MediaApplication has a component,
 * injects cRest through a Dagger component built on top of it. The subclasses shown call
 * super.onCreate before using cRest. Up navigation simply finishes the activity.
 */
package com.lanritro.core.activities

import android.graphics.Color
import android.os.Build
import android.os.Bundle

import com.lanritro.core.MediaApplication
import com.lanritro.core.R
import com.lanritro.core.api.ApiRepository
import com.lanritro.core.di.DaggerAppComponent
import com.githang.statusbar.StatusBarCompat
import android.support.v4.content.ContextCompat

import javax.inject.Inject

abstract class BaseActivity : android.support.v7.app.AppCompatActivity() {
    /**
     * Set only by the injection in onCreate. If getAppComponent() returns null it stays
     * uninitialized, and reading it then throws.
     */
    @Inject
    lateinit var cRest: ApiRepository

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyStatusBarColor()

        val actionBar: android.support.v7.app.ActionBar? = supportActionBar

        // Elevation is changed only on API 21 and above, and only when a support action bar
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && actionBar != null) {
            actionBar.elevation = 0f
        }

        app.applyToolbarStyle(supportActionBar)

        if (MediaApplication.getAppComponent() != null) {
            DaggerAppComponent.builder().providerComponent(MediaApplication.getAppComponent()).build().inject(this)
        }
    }

    open val app: MediaApplication
        get() = application as MediaApplication

    fun applyStatusBarColor() {
        val statusBarColor = ContextCompat.getColor(this, R.color.barColor)
        // At or below API 21 (Lollipop included) a fixed light gray is used instead of barColor.
        StatusBarCompat.setStatusBarColor(this, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) Color.LTGRAY else statusBarColor, true)
    }
}
