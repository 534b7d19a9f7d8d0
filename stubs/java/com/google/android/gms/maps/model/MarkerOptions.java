/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps; Play services is
 * absent under Robolectric): what a new marker starts with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;
    float zIndex;
    float alpha = 1f;
    float anchorU = 0.5f;
    float anchorV = 1f;

    /**
     * A null position is kept here; the real MarkerOptions throws IllegalArgumentException for it.
     */
    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    public MarkerOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public MarkerOptions alpha(float a) {
        alpha = a;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
