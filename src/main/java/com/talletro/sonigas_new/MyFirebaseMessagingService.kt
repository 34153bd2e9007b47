/*
 * Receives push messages and turns their data payloads into local notifications that open the
 * Notificaciones screen. onMessageReceived sends data messages to mostrarNotificacion. That method
 * makes sure the channel exists, builds a one-shot immutable PendingIntent and posts the
 * notification. Notification payloads and new registration tokens are only logged.
 */
package com.talletro.sonigas_new

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Manejar notificación
        if (remoteMessage.data.isNotEmpty()) {
            // Si la notificación contiene datos adicionales
            Log.d(TAG, "Mensaje de datos recibido: ${remoteMessage.data}")
            // A missing "title" or "body" key passes null, so the notification is posted without
            // that title or text.
            mostrarNotificacion(remoteMessage.data["title"], remoteMessage.data["body"])
        }

        // Manejar notificación visible
        remoteMessage.notification?.let {
            Log.d(TAG, "Notificación recibida: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Token actualizado: $token")
    }

    private fun mostrarNotificacion(title: String?, body: String?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "default_channel_id"
        val channelName = "Default Channel"
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every message still leaves one channel.
        notificationManager.createNotificationChannel(
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        )

        val intent = Intent(this, Notificaciones::class.java).apply {
            // If Notificaciones is already running in the task, the activities above it are closed
            // rather than another copy being stacked on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; FLAG_ONE_SHOT
        // lets this intent be sent only once.
        val flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)

        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // The current time in milliseconds, truncated to Int, is the id, so notifications posted
        // at different moments get different ids and stack instead of replacing each other.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }


}
