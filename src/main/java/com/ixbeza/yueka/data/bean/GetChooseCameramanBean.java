/*
 * Response whose data lists cameramen to choose from, each with an int id, nickname, avatar, join
 * time and distance.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetChooseCameramanBean {

    public int code;
    public String msg;
    public ChooseCameramanBean data;
    public int time;

    public class ChooseCameramanBean {

        public List<CameramanBean> list;
    }

    public class CameramanBean {

        public int cameramanId;
        public String nickname;
        public String avatar;
        public String joinTime;
        public String distance;
    }
}
