/*
 * Status-only response carrying code, msg and time, with no data field.
 */
package com.ixbeza.yueka.data.bean;

public class AppointmentPayBean {

    public int code;
    public String msg;
    public int time;
}
