/*
 * Stand-in for RemoteMessage (com.google.firebase:firebase-messaging; see FirebaseMessaging): one
 * FCM message. Made from the extras of a MESSAGING_EVENT intent, or by RemoteMessage.Builder as
 * the real one is. Only the members the app and its tests call.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    /** The message of an intent's extras: its data is every string extra but FCM's own keys. */
    public RemoteMessage(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                map.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(map);
    }

    public Map<String, String> getData() {
        return data;
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder(String to) {
            extras.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(extras);
        }
    }
}
