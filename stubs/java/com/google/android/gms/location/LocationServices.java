/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location), whose host,
 * Google Play services, is absent under Robolectric: hands out the stand-in fused location client,
 * which reads the framework LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
