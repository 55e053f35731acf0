/*
 * Drives the messaging service directly. A notification payload must post one notification whose
 * tap targets SplashActivity, and it must enqueue no work. A data-only payload must enqueue
 * MyWorker and see it succeed, and a new token must appear in the service's log.
 */
package com.renvemex.service

import android.app.NotificationManager
import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.renvemex.SplashActivity
import com.renvemex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    // J13: a notification message is shown and its tap opens SplashActivity without scheduling work;
    // a data message runs MyWorker; a new token is logged
    @Test
    fun messagesAndToken() {
        // Work is looked up with the worker's class name as tag, and counts are taken relative to
        // before rather than assumed to be zero.
        fun works() = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker::class.java.name).get()
        val before = works().size
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // gcm.n.e set to 1 marks the bundle as a notification message, with gcm.n.body as its
        // text.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", "hi") }))
        assertEquals(before, works().size)
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("hi", n.extras.getCharSequence("android.text").toString())
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        service.onMessageReceived(RemoteMessage.Builder("x@fcm.googleapis.com").addData("k", "v").build())
        // The worker finishes asynchronously, so the test polls until exactly one new entry exists
        // and every entry has succeeded.
        waitUntil { works().let { w -> w.size == before + 1 && w.all { it.state == WorkInfo.State.SUCCEEDED } } }
        service.onNewToken("tok42")
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").any { "tok42" in it.msg })
    }
}
