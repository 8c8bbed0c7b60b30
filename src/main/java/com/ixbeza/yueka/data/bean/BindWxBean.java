/*
 * Response envelope with code, msg, time and an empty data object.
 */
package com.ixbeza.yueka.data.bean;

public class BindWxBean {

    public int code;
    public String msg;
    public WxBean data;
    public int time;

    public class WxBean {

    }
}
