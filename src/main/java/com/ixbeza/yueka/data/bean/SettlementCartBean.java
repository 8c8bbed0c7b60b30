/*
 * Cart settlement response whose data holds the total price as an int and the cart list as a
 * single string.
 */
package com.ixbeza.yueka.data.bean;

public class SettlementCartBean {

    public int code;
    public String msg;
    public CartBean data;
    public int time;

    public class CartBean {

        public int AlltotalPrice;
        public String JoinCartList;
    }

    /**
     * A cart line whose cart_id is an int, unlike the string cart_id in JoinCartBean and
     * GetUserCartBean.
     */
    public class JoinCartListBean {

        public int cart_id;
        public String spec;
        public String photo;
        public String oneNum;
        public String onePrice;
        public String totalNum;
        public String totalPrice;
    }
}
