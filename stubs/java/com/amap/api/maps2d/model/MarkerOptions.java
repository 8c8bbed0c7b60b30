// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model.MarkerOptions): holds a marker's
// position and icon for the stand-in AMap.addMarker.
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
