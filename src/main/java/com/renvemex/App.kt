package com.renvemex

import android.app.Application
import android.content.Context

import androidx.work.Configuration
import androidx.work.WorkManager

import com.google.firebase.FirebaseApp
import com.renvemex.service.FCMUtil

/**
 * The process-wide Context, reached as App.getContext(), App.context and App.appContext.
 */
class App : Application() {

    companion object {
        var appContext: Context? = null

        val context: Context
            get() = appContext!!

        @JvmName("context")
        fun getContext(): Context = appContext!!
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        // No content provider starts Firebase or WorkManager before this on every host, so both
        // are started here; on a device the providers may have run first.
        FirebaseApp.initializeApp(this)
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, Configuration.Builder().build())
        }
        FCMUtil.createDefaultChannel()
        FCMUtil.getToken()
        FCMUtil.subscribeTopic()
    }
}
