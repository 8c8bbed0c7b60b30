package com.ixbeza.yueka.data.SpUtils;

import android.content.Context;

/**
 * The order being placed: service id (1 = shoot, 2 = record, 0 = none), order id and pay time.
 */
public class SpSendOrder {

    /**
     * 0 until a service is chosen, and 0 again after SpUtils.clearAll.
     */
    public static int getServiceId(Context context) {
        return SpUtils.getInt(context, "order_service_id", 0);
    }

    public static void setServiceId(Context context, int serviceId) {
        SpUtils.putInt(context, "order_service_id", serviceId);
    }

    public static void setOrderId(Context context, String orderId) {
        SpUtils.putString(context, "order_id", orderId);
    }

    /**
     * Stored as an int, so the value must fit in 32 bits.
     */
    public static void setTimestamp(Context context, int timestamp) {
        SpUtils.putInt(context, "order_timestamp", timestamp);
    }
}
