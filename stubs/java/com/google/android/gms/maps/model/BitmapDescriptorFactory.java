/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps; Play
 * services is absent under Robolectric): marker images from a bitmap, or the default marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Works before the maps library is initialised; the real factory throws then.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
