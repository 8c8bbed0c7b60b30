/*
 * Response whose data holds an int order id and a nested set of payment parameters.
 */
package com.ixbeza.yueka.data.bean;

import java.io.Serializable;

public class ChoosePhotosBean {

    public int code;
    public String msg;
    public OriginalPhotoBean data;
    public int time;

    public class OriginalPhotoBean {

        public PhotoBean data;
        public int orderId;
    }

    /**
     * Marked Serializable. It holds appid, partner id, prepay id, nonce, timestamp, sign and str,
     * all as strings.
     */
    public class PhotoBean implements Serializable {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String str;
    }
}
