/*
 * Stand-in for com.google.android.gms.maps.model.LatLngBounds (play-services-maps; Play services is
 * absent under Robolectric): the south-west and north-east corners of an area and its centre.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * The real constructor throws IllegalArgumentException when southwest latitude exceeds
     * northeast latitude; this stub accepts it.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double lng = southwest.longitude <= northeast.longitude
                ? (southwest.longitude + northeast.longitude) / 2.0
                : (southwest.longitude + northeast.longitude + 360.0) / 2.0;
        return new LatLng(lat, lng);
    }

    public boolean contains(LatLng p) {
        boolean inLng = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= p.longitude && p.longitude <= northeast.longitude
                : southwest.longitude <= p.longitude || p.longitude <= northeast.longitude;
        return southwest.latitude <= p.latitude && p.latitude <= northeast.latitude && inLng;
    }
}
