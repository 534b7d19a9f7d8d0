/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location),
 * whose host, Google Play services, is absent under Robolectric. The last location is the newest last
 * known location of the framework LocationManager's providers (null when there is none); without the
 * location permission the task fails with the SecurityException, as the real client does.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        // Already complete when returned, unlike the real client's task, which completes later.
        return Tasks.forResult(best);
    }
}
