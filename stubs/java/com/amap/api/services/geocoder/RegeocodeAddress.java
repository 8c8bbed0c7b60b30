// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.RegeocodeAddress): the address
// the stand-in GeocodeSearch made from the nearest place of the places file.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String city;

    RegeocodeAddress(String formatAddress, String city) {
        this.formatAddress = formatAddress;
        this.city = city;
    }

    /** City, district and address of the place, as one text. */
    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }
}
