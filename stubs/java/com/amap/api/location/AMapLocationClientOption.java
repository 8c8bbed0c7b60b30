// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClientOption): stores the
// mode only; the stand-in AMapLocationClient always listens to GPS and network positions.
package com.amap.api.location;

public class AMapLocationClientOption {

    private AMapLocationMode locationMode;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public enum AMapLocationMode {
        Battery_Saving
    }
}
