// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptor): instead of a
// bitmap made for AMap's renderer it keeps the View it was made from, or the drawable resource id,
// and gives the stand-in map a View to show for a marker.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class BitmapDescriptor {

    private final View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    /** Stand-in only: the view the map shows for this icon (the given view, or an ImageView of the resource). */
    public View toView(Context context) {
        if (view != null) {
            return view;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceId);
        return imageView;
    }
}
