/*
 * Response whose data is a list of cameramen, each with id, nickname, gender, avatar, longitude,
 * latitude and distance.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetCameramanBean {

    public int code;
    public String msg;
    public CameramanBean data;
    public int time;

    public class CameramanBean {

        public List<InCameraBean> list;
    }

    public class InCameraBean {

        public String cameramanId;
        public String nickname;
        public String gender;
        public String avatar;
        /**
         * Coordinates and distance are strings, so they must be parsed before comparing or
         * sorting.
         */
        public String longitude;
        public String latitude;
        public String distance;
    }
}
