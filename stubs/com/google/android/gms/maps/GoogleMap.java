package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' map (Play services is not on this machine). It draws no map:
 * it keeps the markers, polylines, circles, camera and listeners it is given, and its view is a
 * plain panel. The camera's target is at the panel's centre, at 256 * 2^zoom dp per 360 degrees
 * (no Mercator stretch). A tap on the panel near a marker shows that marker's info window in the
 * panel through the InfoWindowAdapter; elsewhere it closes the info window and goes to the
 * OnMapClickListener as a LatLng.
 */
public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private FrameLayout view;
    private View infoWindow;

    GoogleMap() {
    }

    View createView(Context context) {
        view = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            }
        };
        view.setBackgroundColor(Color.rgb(229, 227, 223));
        return view;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(this));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing in this stub, unlike Play services, whose addPolyline returns a Polyline
     * that can later be changed or removed.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        hideInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        // Before the panel exists or is laid out, a bounds update only moves the target and keeps
        // the zoom; Play services instead throws IllegalStateException for a bounds update applied
        // before the map's layout.
        if (update.bounds != null && view != null) {
            int width = view.getWidth() - 2 * update.padding;
            int height = view.getHeight() - 2 * update.padding;
            double span = Math.max(
                    (update.bounds.northeast.longitude - update.bounds.southwest.longitude) / width,
                    (update.bounds.northeast.latitude - update.bounds.southwest.latitude) / height);
            if (width > 0 && height > 0) {
                zoom = span > 0 ? (float) Math.min(21, log2(360 / (256 * density() * span))) : 21;
            }
        }
    }

    /** Moves at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // What the map holds, for tests (the real map has no such accessors).

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public float getCameraZoom() {
        return zoom;
    }

    private void onTap(float x, float y) {
        double degreesPerPixel = 360 / (256 * density() * Math.pow(2, zoom));
        double hitRadius = 24 * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng p = markers.get(i).getPosition();
            double px = view.getWidth() / 2.0 + (p.longitude - target.longitude) / degreesPerPixel;
            double py = view.getHeight() / 2.0 - (p.latitude - target.latitude) / degreesPerPixel;
            if (Math.hypot(px - x, py - y) <= hitRadius) {
                // A hit opens the info window but leaves the camera where it is, unlike Play
                // services, whose default marker tap also centres the camera on the marker.
                showInfoWindow(markers.get(i));
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(
                    target.latitude - (y - view.getHeight() / 2.0) * degreesPerPixel,
                    target.longitude + (x - view.getWidth() / 2.0) * degreesPerPixel));
        }
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            window = title;
        }
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            // The window sits at the top centre of the panel, not above its marker as in Play
            // services.
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
            infoWindow = window;
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null && view != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
    }

    private float density() {
        return view == null ? 1 : view.getResources().getDisplayMetrics().density;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
