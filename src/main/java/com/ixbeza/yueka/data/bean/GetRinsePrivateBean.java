/*
 * Response whose data lists private photos, each with an int pp_id, order id, photo key and URL.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetRinsePrivateBean {

    public int code;
    public String msg;
    public RinsePrivateBean data;
    public int time;

    public class RinsePrivateBean {

        public List<PrivateBean> PrivateList;
    }

    public class PrivateBean {

        public int pp_id;
        public int order_id;
        public String photo_key;
        public String url;
    }
}
