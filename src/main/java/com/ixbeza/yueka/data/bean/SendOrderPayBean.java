/*
 * Payment response whose data holds a string order id and payment parameters: appid, partner id,
 * prepay id, nonce, timestamp, sign and str.
 */
package com.ixbeza.yueka.data.bean;

public class SendOrderPayBean {

    public int code;
    public String msg;
    public OrderPayBean data;
    public int time;

    public class OrderPayBean {

        public String orderId;
        public PayBean data;
    }

    public class PayBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        /**
         * timestamp is a long here, while the other payment beans hold it as a string.
         */
        public long timestamp;
        public String sign;
        public String str;
    }
}
