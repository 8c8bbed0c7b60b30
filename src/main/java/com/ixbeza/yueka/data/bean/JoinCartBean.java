/*
 * Response for adding to the cart, shaped like GetUserCartBean. It holds a total price string and
 * a list of cart lines with spec, photo, counts and prices.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class JoinCartBean {

    public int code;
    public String msg;
    public CartBean data;
    public int time;

    public class CartBean {

        public String AlltotalPrice;
        public List<JoinCartListBean> JoinCartList;
    }

    public class JoinCartListBean {

        public String cart_id;
        public String spec;
        public String photo;
        public String oneNum;
        public String onePrice;
        public String totalNum;
        public String totalPrice;
    }
}
