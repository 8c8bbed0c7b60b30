/*
 * Response envelope with code, msg, time and an empty data object.
 */
package com.ixbeza.yueka.data.bean;

public class LoginPhoneCodeBean {

    public int code;
    public String msg;
    public PhoneCodeBean data;
    public int time;

    public class PhoneCodeBean {

    }
}
