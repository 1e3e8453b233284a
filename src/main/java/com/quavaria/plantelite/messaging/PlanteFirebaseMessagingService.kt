/*
 * Turns each incoming push message that has a notification part into a system notification;
 * tapping it opens MainActivity with the message's "menu" and "elt" data as extras. The service
 * ensures the channel exists, then posts the notification under one fixed id.
 */
package com.quavaria.plantelite.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quavaria.plantelite.MainActivity
import com.quavaria.plantelite.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PlanteFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages have no notification block, so they return here and show nothing.
        val notificationPayload = message.notification ?: return
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("menu", message.data["menu"])
            putExtra("elt", message.data["elt"])
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // A fixed request code with FLAG_UPDATE_CURRENT makes each message overwrite the previous
        // pending intent's extras; FLAG_IMMUTABLE is added from API 23.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(this, CHANNEL_ID).apply {
            setSmallIcon(R.drawable.logo_pepi_upscaled)
            setContentTitle(notificationPayload.title)
            setContentText(notificationPayload.body)
            setAutoCancel(true)
            setContentIntent(pendingIntent)
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels are required from API 26; repeat calls with the same id keep the existing
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "Notification",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // The constant id replaces any notification still shown from this service.
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val NOTIFICATION_ID = 0
        private const val CHANNEL_ID = "Notification"
    }
}
