/*
 * Response whose data holds an int flag for whether a send order exists, and that order's id.
 */
package com.ixbeza.yueka.data.bean;

public class CheckSendBean {

    public int code;
    public String msg;
    public SendBean data;
    public int time;

    public class SendBean {

        public int isHasSendOrder;
        public int order_id;
    }
}
