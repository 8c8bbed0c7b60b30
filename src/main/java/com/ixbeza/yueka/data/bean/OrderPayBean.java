/*
 * Order payment response whose data holds a string order id and payment parameters: appid, partner
 * id, prepay id, nonce, timestamp, sign and str.
 */
package com.ixbeza.yueka.data.bean;

public class OrderPayBean {

    public int code;
    public String msg;
    public PayBean data;
    public int time;

    public class PayBean {

        public String orderId;
        public PayDataBean data;
    }

    public class PayDataBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String str;
    }
}
