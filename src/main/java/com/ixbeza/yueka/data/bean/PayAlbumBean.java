/*
 * Response whose data lists albums, each with address, cameraman id, nickname and avatar, pay
 * time, order id and photos at full size and two thumbnail sizes.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class PayAlbumBean {

    public int code;
    public String msg;
    public AlbumBean data;
    public int time;

    public class AlbumBean {

        public List<BumBean> list;
    }

    /**
     * Same fields as NotPayAlbumBean.AlbumBean, except that there is no price.
     */
    public class BumBean {

        public String address;
        public String cameramanNickname;
        public int cameramanId;
        public String cameramanAvatar;
        public String payTime;
        public int orderId;
        public List<InBumBean> photoData;
    }

    public class InBumBean {

        public int photoId;
        public String url;
        public String url_thumb;
        public String url_thumb_big;
    }
}
