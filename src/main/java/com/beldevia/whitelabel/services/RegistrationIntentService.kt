/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each refreshed token is registered with
 * the Zendesk Chat push provider. Each message carrying a non-empty data map becomes a one-shot
 * pending intent for HomeActivity that holds the message's title and body. When the shared App
 * instance reports that the app is in the background, that intent is attached to a high-importance
 * notification on NOTIFICATION_CHANNEL_ID; otherwise it is sent at once.
 */
package com.beldevia.whitelabel.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.beldevia.whitelabel.App
import com.beldevia.whitelabel.R
import com.beldevia.whitelabel.activities.HomeActivity
import com.beldevia.whitelabel.core.Consts

import java.util.Random

import zendesk.chat.Chat

class RegistrationIntentService : FirebaseMessagingService() {
    private val TAG = "MyFirebaseMsgService"
    /**
     * Taken once when the service is constructed; only isAppInBackground is read from it, once per
     * message.
     */
    private val app: App = App.getInstance()

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val data = message.data

        // A message with an empty data map is dropped: no notification is posted and no screen is
        // opened.
        if (data.isNotEmpty()) {
            sendNotification(message)
        }
    }

    /**
     * Needs API 26, hence the version check before the call; re-creating an existing channel only
     * refreshes its name and description, keeping the user's settings.
     */
    private fun setupChannels(notificationManager: NotificationManagerCompat?) {
        val adminChannelName: CharSequence = "Channel human readable title"
        val adminChannelDescription = "Channel human readable title"

        val adminChannel: NotificationChannel
        adminChannel = NotificationChannel(Consts.NOTIFICATION_CHANNEL_ID,
                adminChannelName,
                NotificationManager.IMPORTANCE_HIGH)

        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        adminChannel.lightColor = Color.RED
        adminChannel.enableVibration(true)

        notificationManager?.createNotificationChannel(adminChannel)
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
        registerPushForZendesk(token)
    }

    private fun registerPushForZendesk(pushToken: String) {
        // If providers() or the push provider is null, the token is dropped with no retry.
        val pushProvider = Chat.INSTANCE.providers()?.pushNotificationsProvider()
        pushProvider?.registerPushToken(pushToken)
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val title = remoteMessage.data[Consts.EXTRA_TITLE]
        // Either value may be missing; the intent extra and the notification text are then null.
        val body = remoteMessage.data["body"]

        val resultIntent = Intent(this@RegistrationIntentService, HomeActivity::class.java)
        resultIntent.putExtra(Consts.NOTIFICATION_TITLE, title)
        resultIntent.putExtra(Consts.NOTIFICATION_BODY, body)
        val flags: Int
        // A request code of its own per message, so each notification keeps its own extras and
        // one-shot intent.
        val requestID = Random().nextInt()
        // ONE_SHOT lets the intent fire only once; IMMUTABLE keeps its extras fixed once it is
        // created.
        flags = PendingIntent.FLAG_ONE_SHOT or
                PendingIntent.FLAG_IMMUTABLE
        // If HomeActivity is already on top, it receives the intent through onNewIntent;
        // activities above an existing instance are cleared.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val resultPendingIntent = PendingIntent.getActivity(
                this@RegistrationIntentService,
                requestID,
                resultIntent,
                flags)
        // Show a notification only while the app is in the background, otherwise open the screen directly
        if (app.isAppInBackground) {
            val notificationManager =
                    NotificationManagerCompat.from(this@RegistrationIntentService)

            // Ids range from 0 to 2999; a message that draws an id already shown replaces that
            // notification.
            val notificationId = Random().nextInt(3000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setupChannels(notificationManager)
            }

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


            // The constructor's channel id is overridden by setChannelId below; setSound takes
            // effect only before API 26, since from then on channels own the sound.
            val notificationCompatBuilder =
                    NotificationCompat.Builder(this@RegistrationIntentService, Consts.DEFAULT_NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.app_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(soundUri)

            notificationCompatBuilder.setContentIntent(resultPendingIntent)
            notificationCompatBuilder.setChannelId(Consts.NOTIFICATION_CHANNEL_ID)
            notificationManager.notify(notificationId, notificationCompatBuilder.build())
        } else {
            resultPendingIntent.send()
        }
    }
}
