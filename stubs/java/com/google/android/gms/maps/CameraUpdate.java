/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps; Play services is absent
 * under Robolectric): a camera move, a new target and/or zoom, made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target; // null: keep
    final Float zoom;    // null: keep

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
