package com.lanritro.core.activities

import android.graphics.Color
import android.os.Build
import android.os.Bundle

import com.lanritro.core.CApp
import com.lanritro.core.R
import com.lanritro.core.api.ApiRepository
import com.lanritro.core.di.DaggerAppComponent

import javax.inject.Inject

abstract class BaseActivity : android.support.v7.app.c() {
    @Inject
    lateinit var cRest: ApiRepository

    override fun g(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyStatusBarColor()

        val actionBar: android.support.v7.app.a? = f()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && actionBar != null) {
            actionBar.a(0f)
        }

        app.applyToolbarStyle(f())

        if (CApp.appComponent != null) {
            DaggerAppComponent.builder().appComponent(CApp.appComponent).build().injectActivity(this)
        }
    }

    open val app: CApp
        get() = application as CApp

    fun applyStatusBarColor() {
        val statusBarColor = android.support.v4.c.b.c(this, R.color.barColor)
        com.a.a.c.a(this, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) Color.LTGRAY else statusBarColor, true)
    }
}
