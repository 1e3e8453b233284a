/*
 * Checks, under Robolectric, how PlanteFirebaseMessagingService turns incoming message bundles
 * into posted notifications. Each message is a RemoteMessage wrapped around a Bundle and is passed
 * straight to onMessageReceived. The shadow NotificationManager is then read back to see what was
 * posted and where a tap on it leads.
 */
package com.quavaria.plantelite.messaging

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.quavaria.plantelite.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlanteFirebaseMessagingServiceTest {

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    @Test
    fun showsTheLastMessageWhoseTapOpensMainActivityWithItsMenuAndElt() {
        val service = Robolectric.setupService(PlanteFirebaseMessagingService::class.java)
        val manager = shadowOf(service.getSystemService(NotificationManager::class.java))

        // A message with only a menu entry and no gcm.n.e or gcm.n.title keys must post nothing.
        service.onMessageReceived(message("menu" to "plants"))
        assertEquals(0, manager.size())

        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "A", "menu" to "plants", "elt" to "7"))
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "B", "menu" to "tips", "elt" to "3"))
        // single() fails unless the second message replaced the first, so the checks below must
        // all see B's title, menu and elt.
        val notification = manager.allNotifications.single()
        assertEquals("B", shadowOf(notification).contentTitle)
        assertEquals(R.drawable.logo_pepi_upscaled, notification.smallIcon.resId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.quavaria.plantelite.MainActivity", tap.component?.className)
        assertEquals("tips", tap.getStringExtra("menu"))
        assertEquals("3", tap.getStringExtra("elt"))
    }
}
