package com.renvemex.service

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renvemex.config.ALog

class MyFirebaseMessagingService : FirebaseMessagingService()
{

    companion object {

        private const val TAG = "MyFirebaseMsgService"

    }

    /**
     * Called when the FCM registration token is created or refreshed.
     */
    override fun onNewToken(token: String) {

        ALog.e(TAG, "Refreshed token: $token")

        // onNewToken fires on every refresh, so forwarding the token here keeps the stored copy
        // current.
        sendRegistrationToServer(token)
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        ALog.e(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            ALog.e(TAG, "Message data payload: " + remoteMessage.data)

            // Each data message enqueues a new, independent request. Nothing deduplicates repeated
            // messages.
            scheduleJob()

        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            ALog.e(TAG, "Message Notification Body: ${it.body}")
            it.body?.let { body -> FCMUtil.sendNotification(this, body) }
        }
    }

    /**
     * Schedules a one-time [MyWorker] job.
     */
    private fun scheduleJob() {
        // A one-time request with no constraints, so it can run as soon as WorkManager schedules
        // it.
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java)
            .build()
        WorkManager.getInstance().beginWith(work).enqueue()
    }

    /**
     * Logs that a short-lived task is done.
     */
    private fun handleNow() {
        ALog.d(TAG, "Short lived task is done.")
    }

    private fun sendRegistrationToServer(token: String) {
        // Add custom implementation, as needed.
        ALog.e(TAG, "sendRegistrationTokenToServer($token)")
    }

}
