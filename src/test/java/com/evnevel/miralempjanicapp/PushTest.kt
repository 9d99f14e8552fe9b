/*
 * Robolectric tests of incoming push messages: a RemoteMessage built from a Bundle of string
 * fields is handed to a newly created CloudMessagingService, and the notifications it posts are
 * read back from the NotificationManager. They check the title and text shown, a fixed text for a
 * message that carries none, and that a tap opens MainActivity with the feed fetched from the
 * server.
 */
package com.evnevel.miralempjanicapp

import android.app.NotificationManager
import android.os.Bundle
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.evnevel.miralempjanicapp.activities.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private fun receive(vararg fields: Pair<String, String>) {
        val message = RemoteMessage(Bundle().apply { fields.forEach { putString(it.first, it.second) } })
        // A new service instance handles each message.
        Robolectric.buildService(CloudMessagingService::class.java).create().get().onMessageReceived(message)
    }

    private fun notifications() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun tappedNotificationOpensTheFeedFreshFromTheServer() {
        server()
        // Title and body come from the message's notification fields.
        receive("gcm.n.e" to "1", "gcm.n.title" to "Goal!", "gcm.n.body" to "Watch it now")
        val notification = notifications().single()
        assertEquals(listOf("Goal!", "Watch it now"), listOf(NotificationCompat.getContentTitle(notification), NotificationCompat.getContentText(notification)))
        // The intent behind the notification, as a tap would start it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)

        // A cached feed is stored first, so the tapped start must still show the server's first
        // post rather than the cached one.
        prefs().edit().putString("app_data", "{\"items\":[{\"id\":\"9\",\"title\":\"Cached post\",\"images\":[]}]}").commit()
        val activity = startMain(tap)
        val first = activity.feed().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.post_header__title)
        assertEquals("Free-kick practice", first.text.toString())
    }

    @Test
    fun messageWithoutANotificationGetsTheFixedText() {
        // A message with no notification fields.
        receive("from" to "server")
        val notification = notifications().single()
        assertEquals(listOf("A new post has been published", "A new post has been published, Check it now :) "),
            listOf(NotificationCompat.getContentTitle(notification), NotificationCompat.getContentText(notification)))
    }
}
