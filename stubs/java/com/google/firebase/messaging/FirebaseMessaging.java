/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging).
 * The served package cannot do its work under Robolectric: its token comes from Google Play services
 * and the FCM servers after FirebaseApp is set up from the google-services values, none of which
 * are here. This one hands out the registration token itself: one per process, made on first ask.
 * Only the members the app calls.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The registration token of this install, as a completed task. */
    public synchronized Task<String> getToken() {
        if (token == null) token = "stand-in-" + UUID.randomUUID();
        return Tasks.forResult(token);
    }
}
