// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.RegeocodeQuery): the point to
// name, for the stand-in GeocodeSearch. Radius and coordinate type are kept but not needed: the
// stand-in always answers the nearest place.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
