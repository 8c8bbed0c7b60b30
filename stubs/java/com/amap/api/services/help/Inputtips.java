// Stand-in for AMap's search SDK (com.amap.api.services.help.Inputtips): instead of asking AMap's
// servers, searches the places file (PlaceData) for the keyword in name or address (name matches
// first, limited to the query's city when some place lies in it) and posts up to 10 tips to the
// main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** Searches and calls onGetInputtips(tips, 1000) on the main thread (an empty list if none). */
    public void requestInputtipsAsyn() {
        // The search runs on the calling thread, whereas the SDK makes its request off the calling
        // thread.
        final List<Tip> tips = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.search(query.keyword, query.city, 10)) {
            tips.add(new Tip(place.name, place.address, place.district, new LatLonPoint(place.latitude, place.longitude)));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }

    /** rCode 1000 means success. */
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
