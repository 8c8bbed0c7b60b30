/*
 * Response describing one rinse order in data: payment state, order number, receiver details,
 * times, photo count, freight and amounts. Money values are strings.
 */
package com.ixbeza.yueka.data.bean;

public class CheckRinseOrderBean {

    public int code;
    public String msg;
    public RinseOrderBean data;
    public int time;

    public class RinseOrderBean {

        public int payState;
        public String orderSn;
        public String payAmount;
        public String reciverName;
        public String reciverPhone;
        public String reciverAddress;
        public String addTime;
        public int state;
        public int rinseOrderId;
        public String payCode;
        public String photoNum;
        public String freightMoney;
        public String orderAmount;
    }

    /**
     * One ordered item with its spec, photo, unit count and price, and total count; every field
     * except roeId is text.
     */
    public class OrderBean {

        public int roeId;
        public String specStr;
        public String rinsePhoto;
        public String rinsePrice;
        public String oneNum;
        public String onePrice;
        public String totalNum;

    }
}
