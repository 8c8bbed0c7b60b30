package com.ixbeza.yueka.data.SpUtils;

import android.content.Context;

/**
 * Service prices as text: per photo for shooting (service 1), per half day for recording (service 2).
 */
public class SpPrice {

    public static String getShootPrice(Context context) {
        // Stays "0" until MainActivity stores the price from the service list. Callers get text
        // and must parse it themselves.
        return SpUtils.getString(context, "price_shoot", "0");
    }

    public static void setShootPrice(Context context, String price) {
        SpUtils.putString(context, "price_shoot", price);
    }

    public static String getRecordPrice(Context context) {
        return SpUtils.getString(context, "price_record", "0");
    }

    public static void setRecordPrice(Context context, String price) {
        SpUtils.putString(context, "price_record", price);
    }
}
