// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model.Marker): a marker that the stand-in
// AMap has placed; it only knows its position (the map keeps its view).
package com.amap.api.maps2d.model;

public final class Marker {

    private final LatLng position;

    /** Stand-in only: made by AMap.addMarker. */
    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
