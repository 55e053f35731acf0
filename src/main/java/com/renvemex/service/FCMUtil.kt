/*
 * Handles Firebase Cloud Messaging tasks through static companion functions. It sets up the
 * default notification channel, posts a notification whose tap opens SplashActivity, and logs the
 * registration token and the result of a topic subscription. createDefaultChannel, getToken and
 * subscribeTopic read resources through App.getContext(), so the app context must be ready before
 * they are called. sendNotification uses the context passed in by the caller, and it creates a
 * channel itself before posting. None of the functions keep state between calls.
 */
package com.renvemex.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.renvemex.App
import com.renvemex.SplashActivity
import com.renvemex.config.ALog
import com.renvemex.documentapp.filereader.R

class FCMUtil {

    companion object {

        /**
         * Creates the default notification channel on Android 8.0 and later.
         */
        fun createDefaultChannel() {
            // Notification channels exist only from API 26 (O). On older releases this method does
            // nothing, and notifications rely on the builder settings alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                val channelId = App.getContext().getString(R.string.default_notification_channel_id)
                val channelName =
                    App.getContext().getString(R.string.default_notification_channel_name)
                val notificationManager =
                    App.getContext().getSystemService(NotificationManager::class.java)
                // The safe call skips channel creation if the system service lookup returns null.
                notificationManager?.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }

        fun sendNotification(context: Context, messageBody: String) {

            val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)

            val intent = Intent(context, SplashActivity::class.java)
            // CLEAR_TOP finishes any activities above an existing SplashActivity in the task, so
            // that activity comes to the front instead of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_ONE_SHOT lets this pending intent be sent only once. Because the request code
            // is always 0 and the intent is the same, later calls match the same pending intent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT
            )

            val channelId = context.getString(R.string.default_notification_channel_id)
            val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // The builder ties the notification to channelId. Auto-cancel removes the notification
            // when it is tapped, and the tap fires pendingIntent.
            val notificationBuilder =
                NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_all_files_xml)
                    .setColor(ContextCompat.getColor(context, R.color.color_primary))
                    .setContentTitle(context.getString(R.string.fcm_message))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This uses the same id as the default channel, so notify has a channel to post to
                // even if createDefaultChannel was never called.
                val channel = NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
            }

            // The id is always 0, so each new message replaces the notification already shown
            // instead of adding a second one.
            notificationManager.notify(0, notificationBuilder.build())
        }

        /**
         * Requests the token asynchronously and returns at once. The listener runs when the task
         * finishes. On failure it logs the exception message; on success it formats the token into
         * msg_token_fmt and logs it. The token appears only in the log and is not returned.
         */
        fun getToken() {
            Firebase.messaging.token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    ALog.e("getToken", "Fetching FCM registration token failed + ${task.exception!!.message}")
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result
                val msg = App.getContext().getString(R.string.msg_token_fmt, token)
                ALog.e("getToken", msg)
            })
        }

        fun subscribeTopic() {
            // Subscribes this device to the "weather" topic. The listener chooses the success or
            // failure message based on the task result and logs it.
            Firebase.messaging.subscribeToTopic("weather")
                .addOnCompleteListener { task ->
                    var msg = App.getContext().getString(R.string.msg_subscribed)
                    if (!task.isSuccessful) {
                        msg = App.getContext().getString(R.string.msg_subscribe_failed)
                    }
                    ALog.e("subscribeTopic", msg)
                }
        }

    }

}
