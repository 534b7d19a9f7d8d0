/*
 * Stand-in for com.google.android.gms.maps.Projection (play-services-maps; Play services is absent
 * under Robolectric): the part of the earth the map view shows, worked out as the real map does it
 * (Web Mercator, 256 dp world at zoom 0) from the camera and the size of the map view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLng target;
    private final double worldPx;
    private final int width;
    private final int height;

    /**
     * Tilt and bearing are not taken, so the region is always an upright rectangle, unlike the
     * real map's.
     */
    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.target = target;
        this.worldPx = 256.0 * density * Math.pow(2, zoom);
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double cx = (target.longitude + 180.0) / 360.0 * worldPx;
        double cy = mercatorY(target.latitude) * worldPx;
        LatLng farLeft = at(cx - width / 2.0, cy - height / 2.0);
        LatLng farRight = at(cx + width / 2.0, cy - height / 2.0);
        LatLng nearLeft = at(cx - width / 2.0, cy + height / 2.0);
        LatLng nearRight = at(cx + width / 2.0, cy + height / 2.0);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private LatLng at(double x, double y) {
        double lng = x / worldPx * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / worldPx;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
