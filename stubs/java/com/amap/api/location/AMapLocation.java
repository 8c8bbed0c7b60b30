// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocation): an android Location from
// the LocationManager with an error code (0 = fix) and the city and POI name of the nearest place
// in the places file, instead of AMap's server answer.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private String city = "";
    private String poiName = "";

    AMapLocation(Location location, String city, String poiName) {
        super(location);
        this.errorCode = 0;
        this.city = city;
        this.poiName = poiName;
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    /** 0 when this is a position; 12 no location permission; 13 no GPS or network provider. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getPoiName() {
        return poiName;
    }
}
