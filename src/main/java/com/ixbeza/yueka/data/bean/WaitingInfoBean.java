/*
 * Plain data holder: a code, time and msg, plus data whose four times, num, price and orderSn are
 * strings and orderId an int.
 */
package com.ixbeza.yueka.data.bean;

public class WaitingInfoBean {
    public  int code;
    public  int time;
    public  String msg;
    public InfoBean data;

    public class InfoBean{
        public  String nowTime;
        public  String  startTime;
        public String  endTime;
        public String  serviceEndTime;
        public String num;
        public String price;
        public  String orderSn;
        public  int orderId;
    }
}
