/*
 * Starts an asynchronous AMap reverse-geocode for one latitude and longitude. When the search
 * succeeds, the formatted address is written into the given TextView; a failed search leaves the
 * text unchanged.
 */
package com.ixbeza.yueka.selection.location;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Reverse-geocodes a position and shows its address text in a TextView.
 */
public class AddressResolver {

    public static void showAddress(double latitude, double longitude, Context context, final TextView target) {
        // Each call makes its own GeocodeSearch, whose listener captures this call's target, so
        // concurrent calls write to their own TextViews.
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // 1000 = success; the callback already runs on the main thread.
                if (rCode == 1000) {
                    target.setText(result.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // 200 is the search radius in meters around the point. GeocodeSearch.AMAP declares the
        // coordinates to be in AMap's own coordinate system.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
    }
}
