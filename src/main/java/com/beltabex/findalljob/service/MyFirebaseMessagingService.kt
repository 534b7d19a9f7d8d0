/*
 * Turns Firebase data messages into user-facing output. handlePushMessage reads the payload fields
 * into extras for SplashActivity. If the app is running it only vibrates; otherwise it posts a
 * notification whose tap opens SplashActivity. In both cases it then starts PushDialogActivity at
 * once through a one-shot PendingIntent. onNewToken blanks one stored preference and saves the new
 * token through PushUtil.
 */
package com.beltabex.findalljob.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.beltabex.findalljob.views.splash.SplashActivity
import com.beltabex.findalljob.PushDialogActivity
import com.beltabex.findalljob.R
import unnamed.AlertDialogHelper
import unnamed.AppUtils
import unnamed.PushUtil
import androidx.core.app.NotificationCompat

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        handlePushMessage(message.data)
    }

    /**
     * Missing keys become null extras. The extra keys differ by target: SplashActivity gets
     * PushType and PushIdx, while PushDialogActivity gets type, seq and mastSeq for the same
     * values.
     */
    fun handlePushMessage(data: Map<String, String>) {

        val title = data["Title"]
        val message = data["Message"]
        val type = data["Type"]
        val seq = data["PushTarget"]
        val mastSeq = data["MastSeq"]
        val isRunning = AppUtils.isRunningApplication(applicationContext)

        val intent = Intent(this, SplashActivity::class.java)
        val extras = Bundle()
        extras.putString("title", title)
        extras.putString("message", message)
        extras.putString("PushType", type)
        extras.putString("PushTarget", seq)
        extras.putString("PushIdx", mastSeq)
        extras.putBoolean("isRunning", isRunning)
        intent.putExtras(extras)

        if (isRunning) {
            vibrate()
        } else {
            val bitmapIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            // The second setSmallIcon replaces the first, so R.mipmap.ic_launcher is the small
            // icon used. In the vibration pattern, the first value is the delay before starting,
            // and the rest alternate between on and off durations in milliseconds.
            val builder = NotificationCompat.Builder(this, "findjob_channel_id")
                    .setSmallIcon(notificationIcon)
                    .setLargeIcon(bitmapIcon)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setVibrate(longArrayOf(50L, 1000L, 50L, 100L, 50L, 100L))

            // FLAG_ONE_SHOT lets the tap intent fire only once.
            val contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            builder.setContentIntent(contentIntent)

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from Android O onward. Creating one again with the same id does
            // not add a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("findjob_channel_id", "findjob", NotificationManager.IMPORTANCE_HIGH)
                manager.createNotificationChannel(channel)
            }
            // The fixed id 1 makes each new push replace the previous notification.
            manager.notify(1, builder.build())
        }

        val dialogIntent = Intent(this, PushDialogActivity::class.java)
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val dialogExtras = Bundle()
        dialogExtras.putString("title", title)
        dialogExtras.putString("message", message)
        dialogExtras.putString("type", type)
        dialogExtras.putString("seq", seq)
        dialogExtras.putString("mastSeq", mastSeq)
        dialogExtras.putBoolean("isRunning", isRunning)
        dialogIntent.putExtras(dialogExtras)

        val dialogPendingIntent = PendingIntent.getActivity(this, 0, dialogIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        try {
            // send() launches the dialog immediately instead of waiting for a tap.
            dialogPendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
        }

    }

    /**
     * Plays the same pattern as the notification once; the repeat index -1 means no repeat. Below
     * O, the deprecated array overload is used.
     */
    fun vibrate()
    {
        // The nullable cast is followed by !!, so a missing vibrator service throws.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator!!.vibrate(VibrationEffect.createWaveform(longArrayOf(50L, 1000L, 50L, 100L, 50L, 100L), -1))
        else
            vibrator!!.vibrate(longArrayOf(50L, 1000L, 50L, 100L, 50L, 100L), -1)
    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)

        try {
            val helper = AlertDialogHelper.getInstance()
            // Stores an empty value under this fixed preference key before saving the token. Any
            // exception in this block is discarded, so a failed save goes unreported.
            helper?.setAppPreferences(applicationContext, "registrationId_2.0.8", "")

            PushUtil.setToken(applicationContext, token)
        } catch (ex: java.lang.Exception) {

        }
    }

    /**
     * Not used after the second setSmallIcon call in handlePushMessage.
     */
    val notificationIcon: Int
        get() = R.drawable.noti_smallicon
}
