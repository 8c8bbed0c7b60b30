/*
 * Response envelope for adding an address: code, msg, time and an empty data object.
 */
package com.ixbeza.yueka.data.bean;

public class AddUserAddressBean {

    public int code;
    public String msg;
    public UserAddressBean data;
    public int time;

    public class UserAddressBean {

    }
}
