/*
 * Response envelope with code, msg, time and an empty data object.
 */
package com.ixbeza.yueka.data.bean;

public class ChangeRiseOrderStatusBean {

    public int code;
    public String msg;
    public RiseOrderStatusBean data;
    public int time;

    public class RiseOrderStatusBean {

    }
}
