// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model.CameraPosition): the camera target
// and zoom that the stand-in AMap reports to its camera-change listener. No tilt or bearing.
package com.amap.api.maps2d.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
