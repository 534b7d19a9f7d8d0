/*
 * Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging; see
 * FirebaseMessaging): the Service base that FCM starts with the MESSAGING_EVENT action. An intent
 * carrying a "token" extra is a new token (onNewToken); any other is a message whose extras are its
 * data (onMessageReceived).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Both callbacks run here on the main thread; the real service calls them on a worker
            // thread.
            String token = intent.getStringExtra("token");
            if (token != null) {
                onNewToken(token);
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
