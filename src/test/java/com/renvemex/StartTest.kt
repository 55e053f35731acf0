/*
 * Checks app start-up under Robolectric. The running application must be the one App exposes, and
 * the default notification channel must already exist. The launcher entry must be SplashActivity,
 * which finishes itself and starts HomeActivity.
 */
package com.renvemex

import android.app.NotificationManager
import com.renvemex.documentapp.filereader.R
import com.renvemex.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensHomeAfterAppSetUp() {
        val app = RuntimeEnvironment.getApplication()
        // Both accessors must hand back the very application Robolectric created.
        assertSame(app, App.getContext())
        assertSame(app, App.context)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id)))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // setup() runs create, start and resume, so by this point the splash has already called
        // finish and queued its next activity.
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
