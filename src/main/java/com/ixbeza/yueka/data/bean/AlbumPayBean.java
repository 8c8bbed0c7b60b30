/*
 * Album payment response whose data holds an int order id and a nested set of payment parameters:
 * appid, partner id, prepay id, nonce, timestamp, sign and str.
 */
package com.ixbeza.yueka.data.bean;

public class AlbumPayBean {

    public int code;
    public String msg;
    public PayBean data;
    public int time;

    public class PayBean {

        public int orderId;
        public InPayBean data;
    }

    public class InPayBean {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String str;

    }
}
