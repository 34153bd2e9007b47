package com.talletro.sonigas_new

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

// Google's push server is the host that hands messages to the service; these tests do its part.
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    private val notifications get() = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun dataMessagePostsANotificationThatOpensTheNotices() {
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com")
            .addData("title", "Promoción").addData("body", "Hoy 10% menos en cilindros").build())

        val posted = notifications.single()
        assertEquals("default_channel_id", posted.channelId)
        assertEquals("Promoción", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hoy 10% menos en cilindros", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_notification_icon, posted.smallIcon.resId)
        assertEquals(Notificaciones::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)

        service.onNewToken("token-1")
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").any { it.msg.contains("token-1") })
    }

    @Test
    fun notificationOnlyMessagePostsNothing() {
        val payload = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Aviso")
            putString("gcm.n.body", "Solo notificación")
        }
        service.onMessageReceived(RemoteMessage(payload))
        assertTrue(notifications.isEmpty())
    }
}
