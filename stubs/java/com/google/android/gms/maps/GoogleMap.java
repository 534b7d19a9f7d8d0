/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), whose host, Google Play
 * services, is absent under Robolectric. Keeps the camera (target, zoom 2 to 21), the markers and the
 * listeners the app sets: map click, marker click and camera idle. A camera move takes effect at once
 * and, like the real map, reports camera idle afterwards on the main thread. The projection works
 * from the size of the map view.
 *
 * Besides the real API it has three stand-in members, for what a user does on a real map:
 * getMarkers() (the markers on the map), performMarkerClick(marker) (a tap on a marker: the
 * marker-click listener, and when it returns false the default action, centring on the marker) and
 * performMapClick(latLng) (a tap on the map).
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;

    /** Made by the stand-in SupportMapFragment for its map view. */
    public GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        apply(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        apply(update, callback);
    }

    /**
     * durationMs is ignored and the move is immediate; the real map animates over that time.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        apply(update, callback);
    }

    private void apply(CameraUpdate update, CancelableCallback callback) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = update.zoom != null ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom)) : camera.zoom;
        camera = CameraPosition.fromLatLngZoom(target, zoom);
        // onCancel is never called here; on the real map a newer move cancels a running animation.
        handler.post(() -> {
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public Projection getProjection() {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        return new Projection(camera.target, camera.zoom, w, h, dm.density);
    }

    public Marker addMarker(MarkerOptions options) {
        synchronized (markers) {
            Marker marker = new Marker(options, markers);
            markers.add(marker);
            return marker;
        }
    }

    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** Stand-in only: a user's tap on a marker. */
    public void performMarkerClick(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** Stand-in only: a user's tap on the map away from the markers. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }
}
