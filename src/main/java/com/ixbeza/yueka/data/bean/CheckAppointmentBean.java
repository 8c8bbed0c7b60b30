/*
 * Response whose data holds two separate lists, one of cameramen and one of services, that can be
 * picked from.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class CheckAppointmentBean {

    public int code;
    public String msg;
    public AppointmentBean data;
    public int time;

    public class AppointmentBean {

        public List<CameramanBean> cameraman;
        public List<ServiceBean> service;
    }

    public class CameramanBean {

        public int cameramanId;
        public String nickname;
        /**
         * Gender is a string here, while GetCameramanInfoBean holds it as an int.
         */
        public String gender;
        public String avatar;

    }

    public class ServiceBean {

        public int serviceId;
        public String serviceName;
        /**
         * Price is kept as text, so parse it before doing any arithmetic.
         */
        public String servicePrice;

    }
}
