/*
 * Response whose data returns only an avatar string.
 */
package com.ixbeza.yueka.data.bean;

public class UserAlterBean {

    public int code;
    public String msg;
    public AlterBean data;
    public int time;

    public class AlterBean {

        public String avatar;

    }
}
