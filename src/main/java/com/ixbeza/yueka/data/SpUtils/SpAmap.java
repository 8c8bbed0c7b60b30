/*
 * Reads and writes the chosen shooting place as text under fixed "amap_" keys of the preferences
 * file SpUtils opens. The getters shown return "" until a value is set, and again after
 * SpUtils.clearAll.
 */
package com.ixbeza.yueka.data.SpUtils;

import android.content.Context;

/**
 * The shooting place: city of the current fix, address text, latitude and longitude (as text).
 */
public class SpAmap {

    public static void setCity(Context context, String city) {
        SpUtils.putString(context, "amap_city", city);
    }

    public static String getAddress(Context context) {
        return SpUtils.getString(context, "amap_address", "");
    }

    public static void setAddress(Context context, String address) {
        SpUtils.putString(context, "amap_address", address);
    }

    /**
     * MainAddressActivity stores String.valueOf of a double here, so 39.9 is read back as "39.9".
     * The "" default means no place has been picked yet.
     */
    public static String getLatitude(Context context) {
        return SpUtils.getString(context, "amap_latitude", "");
    }

    public static void setLatitude(Context context, String latitude) {
        SpUtils.putString(context, "amap_latitude", latitude);
    }

    public static String getLongitude(Context context) {
        return SpUtils.getString(context, "amap_longitude", "");
    }

    public static void setLongitude(Context context, String longitude) {
        SpUtils.putString(context, "amap_longitude", longitude);
    }
}
