/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), whose service is
 * shut down. It reads the link from the intent's data as the service would resolve a long dynamic
 * link: an http(s) URI carrying the deep link in its "link" query parameter. Any other intent (no
 * data, the app's own scheme, a plain web URL) has no dynamic link: the task gives null, as the
 * real one does. Only the members the app calls.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !("http".equals(data.getScheme()) || "https".equals(data.getScheme()))
                || data.getQueryParameter("link") == null) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(data.getQueryParameter("link"))));
    }
}
