/*
 * Stand-in for GoogleApiAvailability (com.google.android.gms:play-services-base). The served class
 * checks the signed Play services package, which no host here has (under Robolectric it never
 * answers SUCCESS). This one answers as the host has it: SUCCESS when the package
 * com.google.android.gms is installed and enabled, SERVICE_DISABLED when disabled, SERVICE_MISSING
 * when absent. ConnectionResult is the served one (play-services-basement).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            // Never gives SERVICE_INVALID or SERVICE_VERSION_UPDATE_REQUIRED, which the real class
            // can.
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
