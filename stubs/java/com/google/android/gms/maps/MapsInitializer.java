/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps; Play services is
 * absent under Robolectric): nothing to load, so it always succeeds (ConnectionResult.SUCCESS).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
