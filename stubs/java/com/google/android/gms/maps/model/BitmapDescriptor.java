/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps; Play services
 * is absent under Robolectric): the image of a marker. It keeps the bitmap it was made from (null for
 * the default marker).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the bitmap shown (null for the default marker). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
