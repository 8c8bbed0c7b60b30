// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptorFactory): makes the
// stand-in BitmapDescriptor, which keeps the view or resource id instead of drawing a bitmap.
package com.amap.api.maps2d.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view, 0);
    }
}
