// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationListener): told each
// position by the stand-in AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
