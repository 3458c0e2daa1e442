// Stand-in for Google Maps' GoogleMap: keeps the markers, circles, camera and UI settings (nothing
// is drawn). Showing a marker's info window asks the InfoWindowAdapter for getInfoWindow, then
// getInfoContents, and puts the view it gets into the map fragment's FrameLayout; the window is
// one picture on a device, so a click on that view or on any view inside it calls the
// OnInfoWindowClickListener with the marker. One window shows at a time.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** For the host: the markers on the map now. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** For the host: the circles on the map now. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    // The members below are called by Marker and Circle (package model).

    public void removeMarker(Marker marker) {
        if (marker == infoWindowMarker) {
            closeInfoWindow();
        }
        markers.remove(marker);
    }

    public void removeCircle(Circle circle) {
        circles.remove(circle);
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            closeInfoWindow();
        }
    }

    public void showInfoWindow(final Marker marker) {
        // The shown window (this marker's too) is closed before the adapter is asked, so the
        // adapter sees no window shown while it builds the new one.
        closeInfoWindow();
        if (!markers.contains(marker) || infoWindowAdapter == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        closeInfoWindow();
        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        View mapView = fragment.getView();
        if (mapView instanceof FrameLayout) {
            ((FrameLayout) mapView).addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    private void closeInfoWindow() {
        if (infoWindowView != null && infoWindowView.getParent() instanceof ViewGroup) {
            ((ViewGroup) infoWindowView.getParent()).removeView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i), listener);
            }
        }
    }
}
