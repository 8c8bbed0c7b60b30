/*
 * Response for an order's original photos: order id, price, count, pay code, and each photo at
 * full size and two thumbnail sizes.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetOriginalPhotoBean {

    public int code;
    public String msg;
    public OriginalPhotoBean data;
    public int time;

    public class OriginalPhotoBean {

        public int orderId;
        public String price;
        public int num;
        public String payCode;
        public List<PhotoBean> photoData;
    }

    public class PhotoBean {

        public int photoId;
        public String url;
        public String url_thumb;
        public String url_thumb_big;
    }
}
