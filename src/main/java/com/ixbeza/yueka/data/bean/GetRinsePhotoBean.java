/*
 * Response whose data lists rinse photos, each with a string id, a photo key and a URL.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetRinsePhotoBean {

    public int code;
    public String msg;
    public RinsePhotoBean data;
    public int time;

    public class RinsePhotoBean {

        public List<PhotoBean> rinsePhoto;
    }

    public class PhotoBean {

        public String id;
        public String photoKey;
        public String url;
    }
}
