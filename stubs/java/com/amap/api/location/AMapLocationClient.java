// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClient): instead of AMap's
// positioning it listens to Android's LocationManager (GPS and network providers, on the main
// looper; under Robolectric fed by shadowOf(locationManager).simulateLocation with a "gps" or
// "network" Location), starting with the last known position if there is one, and hands each
// position on as an AMapLocation whose city and POI name are those of the nearest place in the
// places file (PlaceData). If neither provider can be listened to, it reports one AMapLocation
// with a nonzero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> providerListeners = new ArrayList<>();
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read. AMap's client applies it, and Battery_Saving there uses
     * network positioning only, not GPS.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        int errorCode = 0;
        Location last = null;
        for (String provider : PROVIDERS) {
            LocationListener providerListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(toAMapLocation(location));
                }
            };
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, providerListener, Looper.getMainLooper());
                providerListeners.add(providerListener);
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
                errorCode = 12;
            } catch (IllegalArgumentException e) {
                errorCode = errorCode == 0 ? 13 : errorCode;
            }
        }
        final AMapLocation first;
        if (last != null) {
            first = toAMapLocation(last);
        } else if (providerListeners.isEmpty()) {
            first = new AMapLocation("lbs", errorCode);
        } else {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(first);
            }
        });
    }

    public void stopLocation() {
        for (LocationListener providerListener : providerListeners) {
            locationManager.removeUpdates(providerListener);
        }
        providerListeners.clear();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation toAMapLocation(Location location) {
        PlaceData.Place place = PlaceData.nearest(location.getLatitude(), location.getLongitude());
        return new AMapLocation(location, place.city, place.name);
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
