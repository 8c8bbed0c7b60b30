/*
 * Response listing the user's saved addresses. Every field of each address, ids and flags
 * included, arrives as a string.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class CheckUserAddressBean {

    public int code;
    public String msg;
    public UserAddressBean data;
    public int time;

    public class UserAddressBean {

        public List<AddressBean> addressList;

    }

    /**
     * Same fields as AddUserAddressViewBean.AddressViewBean but typed as strings, so compare ids
     * with equals rather than ==.
     */
    public class AddressBean {

        public String address_id;
        public String member_id;
        public String area_id;
        public String city_id;
        public String true_name;
        public String area_info;
        public String address;
        public String tel_phone;
        public String mob_phone;
        public String is_default;
        public String is_del;
        public String dlyp_id;
    }
}
