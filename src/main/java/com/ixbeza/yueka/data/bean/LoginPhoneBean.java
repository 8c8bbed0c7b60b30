/*
 * Login response whose data holds user id, nickname, avatar, token key, access token, an int
 * expiry and hxPwd.
 */
package com.ixbeza.yueka.data.bean;

public class LoginPhoneBean {

    public int code;
    public String msg;
    public PhoneBean data;
    public int time;

    public class PhoneBean {

        public int userId;
        public String nickName;
        public String avatar;
        public String tokenKey;
        public String accessToken;
        public int expired;
        public String hxPwd;
    }
}
