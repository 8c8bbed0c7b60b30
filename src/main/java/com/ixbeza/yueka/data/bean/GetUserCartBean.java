/*
 * Response for the user's cart: a total price string and the cart lines. Each line has spec,
 * photo, unit count and price, total count and total price.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetUserCartBean {

    public int code;
    public String msg;
    public UserCartBean data;
    public int time;

    public class UserCartBean {

        public String AlltotalPrice;
        public List<CartBean> JoinCartList;
    }

    public class CartBean {

        public String cart_id;
        public String spec;
        public String photo;
        public String oneNum;
        public String onePrice;
        public String totalNum;
        public String totalPrice;
    }
}
