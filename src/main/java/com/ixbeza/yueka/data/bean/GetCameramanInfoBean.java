/*
 * Response holding one cameraman's profile in data: id, nickname, category, avatar, gender,
 * description, two prices, one photo work, one video work, location and a list of user
 * evaluations.
 */
package com.ixbeza.yueka.data.bean;

import java.util.ArrayList;
import java.util.List;

public class GetCameramanInfoBean {

    public int code;
    public String msg;
    public CameramanInfoBean data;
    public int time;

    public class CameramanInfoBean {

        public int cameramanId;
        public String nickname;
        public String category;
        public String avatar;
        /**
         * Gender is an int here, while CheckAppointmentBean and GetCameramanBean hold it as a
         * string.
         */
        public int gender;
        public String desc;
        public String takePicturesPrice;
        public String photographyPrice;
        public WorksPhotoBean worksPhoto;
        public WorksVideoBean worksVideo;
        public String longitude;
        public String latitude;
        public List<EvaluationBean> evaluation;
    }

    public class WorksPhotoBean {

        public String worksPhotoName;
        public String address;
        public String title;
        public String cover;
        /**
         * This is a raw ArrayList with no element type, so each element must be cast when it is
         * read.
         */
        public ArrayList photo;

    }

    public class WorksVideoBean {

        public String worksVideoName;
        public String address;
        public String title;
        public String link;

    }

    /**
     * This nested EvaluationBean shares its name with the top-level EvaluationBean class. Inside
     * this file the name resolves to the nested one, so the field evaluation lists these entries.
     */
    public class EvaluationBean {

        public String avatar;
        public int userId;
        public String nickname;
        public String score;
        public String content;
        public String addTime;
    }
}
