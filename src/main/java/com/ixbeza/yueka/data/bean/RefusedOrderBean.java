/*
 * Response envelope with code, msg, time and an empty data object.
 */
package com.ixbeza.yueka.data.bean;

public class RefusedOrderBean {

    public int code;
    public String msg;
    public OrderBean data;
    public int time;

    public class OrderBean {

    }
}
