/*
 * Response with the user's profile in data, plus two helpers that map an int sex code to a label.
 * 0 gives female, 1 gives male, and any other value gives 保密.
 */
package com.ixbeza.yueka.data.bean;

public class UserInfoBean {

    public int code;
    public String msg;
    public InfoBean data;
    public int time;

    /**
     * Reads data.sex, so data must be set first or a NullPointerException is thrown; the mapping
     * is the same as in sexName.
     */
    public String getSex() {
        String sex = "";
        if (data.sex == 0) {
            sex = "女";
        } else if (data.sex == 1) {
            sex = "男";
        } else {
            sex = "保密";
        }
        return sex;
    }

    /**
     * Static, so it labels any code without needing a response object; for example 2 or -1 gives
     * 保密.
     */
    public static String sexName(int code) {
        String sex = "";
        if (code == 0) {
            sex = "女";

        } else if (code == 1) {
            sex = "男";

        } else {
            sex = "保密";

        }
        return sex;
    }

    public class InfoBean {

        public int userId;
        public String nickName;
        public String phone;
        public String avatar;
        public int sex;
        public String hxPwd;
    }
}
