// Stand-in for AMap's search SDK (com.amap.api.services.geocoder.GeocodeSearch): instead of asking
// AMap's servers, reverse geocoding answers the place of the places file (PlaceData) nearest to
// the point, its format address being city + district + address. The answer is posted to the
// main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Finds the nearest place and calls onRegeocodeSearched(result, 1000) on the main thread. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        // The lookup runs on the calling thread, whereas the SDK asks its servers off the calling
        // thread.
        PlaceData.Place place = PlaceData.nearest(query.point.getLatitude(), query.point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(place.city + place.district + place.address, place.city));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }

    /** rCode 1000 means success. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
