// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.CameraUpdate): a new camera target and/or
// zoom for the stand-in AMap.moveCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {

    final LatLng target;//null: keep the target
    final float zoom;//NaN: keep the zoom

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
