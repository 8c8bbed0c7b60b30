/*
 * Password login response whose data has the same fields as LoginPhoneBean's: user id, nickname,
 * avatar, tokens, expiry and hxPwd.
 */
package com.ixbeza.yueka.data.bean;

public class LoginPwdBean {

    public int code;
    public String msg;
    public PwdBean data;
    public int time;

    public class PwdBean {

        public int userId;
        public String nickName;
        public String avatar;
        public String tokenKey;
        public String accessToken;
        public int expired;
        public String hxPwd;
    }
}
