/*
 * Response whose data holds a single int payment flag, isPay.
 */
package com.ixbeza.yueka.data.bean;

public class CheckPayBean {

    public int code;
    public String msg;
    public PayBean data;
    public int time;

    public class PayBean {

        public int isPay;
    }
}
