/*
 * Registration response whose data holds user id, nickname, token key, access token, expiry and
 * hxPwd, but no avatar.
 */
package com.ixbeza.yueka.data.bean;

public class LoginRegisterBean {

    public int code;
    public String msg;
    public RegisterBean data;
    public int time;

    public class RegisterBean {

        public int userId;
        public String nickName;
        public String tokenKey;
        public String accessToken;
        public int expired;
        public String hxPwd;
    }
}
