// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.AMap): instead of AMap's tile renderer it
// keeps the camera (target and zoom), adds a child view to the MapView for each marker, placed by
// a simple projection around the camera target (256 * 2^zoom / 360 pixels per degree, north up,
// the marker's bottom centre on its point), and reports camera moves and marker taps to the app's
// listeners. Enabling my-location activates the app's LocationSource; the first position it hands
// back moves the camera there once (as AMap's default "locate" my-location type does), later ones
// are only recorded as the my-location point. The camera starts over Beijing at zoom 10.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AMap {

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();

    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private LatLng myLocation;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = myLocation == null;
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (first) {
                final LatLng point = myLocation;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        moveCamera(CameraUpdateFactory.changeLatLng(point));
                    }
                });
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    /**
     * The style is only stored, and no my-location dot is drawn. AMap draws that dot with this
     * style's icon and circle colours.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Moves the camera at once, then reports onCameraChange and onCameraChangeFinish. */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        mapView.requestLayout();
        if (cameraChangeListener != null) {
            CameraPosition position = new CameraPosition(target, zoom);
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    /** Adds the icon's view to the MapView; tapping it reports this marker to the click listener. */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition());
        View view = options.getIcon().toView(mapView.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerViews.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Removes every marker and its view. */
    public void clear() {
        for (View view : markerViews.values()) {
            mapView.removeView(view);
        }
        markerViews.clear();
    }

    void layoutMarkers(int width, int height) {
        double scale = 256 * Math.pow(2, zoom) / 360;
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            View view = entry.getValue();
            int x = (int) Math.round(width / 2.0 + (position.longitude - target.longitude) * scale);
            // Latitude is scaled linearly here, unlike AMap's Mercator projection. So markers far
            // north or south of the target sit closer to it than on AMap's map.
            int y = (int) Math.round(height / 2.0 - (position.latitude - target.latitude) * scale);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            view.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
