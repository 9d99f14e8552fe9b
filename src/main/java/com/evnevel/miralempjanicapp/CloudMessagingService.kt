/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity with the REFRESH_POSTS extra set to true. On Android O and later it registers the
 * notification channel before every notification is posted. It uses the message's title and body,
 * and falls back to fixed text when the message has no notification part or a field is null.
 */
package com.evnevel.miralempjanicapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evnevel.miralempjanicapp.activities.MainActivity

import java.util.Random

const val REFRESH_POSTS= "refresh_posts"
const val NOTIFICATION_CHANNEL_NAME= "Info channel"
const val NOTIFICATION_CHANNEL_ID = "0001"
class CloudMessagingService: FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // If the NotificationManager service is unavailable, the message is dropped without
        // showing anything.
        val notificationManager = getSystemService(NotificationManager::class.java)?: return
        // Notification channels exist only from API 26 on, and a notification posted there must
        // name a registered channel ID.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        val intent = Intent(this,MainActivity::class.java)
        intent.putExtra(REFRESH_POSTS,true)
        // The request code comes from a Random seeded with the current time, in the range 0 to
        // 999, so separate messages usually get separate PendingIntents instead of sharing one
        // whose extras FLAG_UPDATE_CURRENT would overwrite.
        val pendingIntent = PendingIntent.getActivity(applicationContext,Random(System.currentTimeMillis()).nextInt(1_000),intent,PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(message.notification?.title?: "A new post has been published")
            .setContentText(message.notification?.body?: "A new post has been published, Check it now :) ")
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The notification ID is also drawn from 0 to 999, so a new notification replaces an
        // earlier one only when the two IDs happen to match.
        notificationManager.notify(Random(System.currentTimeMillis()).nextInt(1_000),notification)

    }
}
