// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.UiSettings): stores the flags; the stand-in
// map draws no buttons and takes no gestures.
package com.amap.api.maps2d;

public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
