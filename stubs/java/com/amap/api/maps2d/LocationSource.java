// Stand-in for AMap's 2D map SDK (com.amap.api.maps2d.LocationSource): the app's source of
// positions; the stand-in AMap activates it when my-location is enabled and is told each position
// through OnLocationChangedListener.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
