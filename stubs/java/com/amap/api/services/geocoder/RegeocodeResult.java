// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.RegeocodeResult): carries the
// stand-in GeocodeSearch's address.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
