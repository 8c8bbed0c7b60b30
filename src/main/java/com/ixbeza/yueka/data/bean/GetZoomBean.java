/*
 * Response whose data carries a single int zoom value.
 */
package com.ixbeza.yueka.data.bean;

public class GetZoomBean {

    public int code;
    public String msg;
    public ZoomBean data;
    public int time;

    public class ZoomBean {

        public int zoom;
    }
}
