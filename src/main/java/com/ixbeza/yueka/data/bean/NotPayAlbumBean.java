/*
 * Response whose data lists albums. Each album has order id, cameraman id, nickname and avatar,
 * price, pay time, address, and photos at full size and two thumbnail sizes.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class NotPayAlbumBean {

    public int code;
    public String msg;
    public PayAlbumBean data;
    public int time;

    public class PayAlbumBean {

        public List<AlbumBean> list;
    }

    public class AlbumBean {

        public int orderId;
        public int cameramanId;
        public String cameramanNickname;
        /**
         * Unlike PayAlbumBean.BumBean, each album here also carries a price string.
         */
        public String price;
        public String payTime;
        public String address;
        public String cameramanAvatar;
        public List<BumBean> photoData;
    }

    public class BumBean {

        public int photoId;
        public String url;
        public String url_thumb;
        public String url_thumb_big;

    }
}
