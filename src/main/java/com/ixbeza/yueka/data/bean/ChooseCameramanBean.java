/*
 * Response whose data carries only an order id, held as a string.
 */
package com.ixbeza.yueka.data.bean;

public class ChooseCameramanBean {

    public int code;
    public String msg;
    public CameramanBean data;
    public int time;

    public class CameramanBean {

        public String orderId;
    }
}
