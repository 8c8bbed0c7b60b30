/*
 * Response whose data holds only an accessToken string.
 */
package com.ixbeza.yueka.data.bean;

public class UserFeekbackBean {

    public int code;
    public String msg;
    public RegisterBean data;
    public int time;

    public class RegisterBean {

        public String accessToken;

    }
}
