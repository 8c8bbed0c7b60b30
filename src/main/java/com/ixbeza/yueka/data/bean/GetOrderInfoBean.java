/*
 * Response with one order's details in data: number, cameraman, category, address, amounts, state
 * and state message, evaluation state, price, times, added count, remark and the order's photos.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetOrderInfoBean {

    public int code;
    public String msg;
    public OrderInfoBean data;
    public int time;

    public class OrderInfoBean {

        public String orderSn;
        public int cameramanId;
        /**
         * categoryId is a string, as in ListBean, where "1", "3" and "2" decide how num is shown.
         */
        public String categoryId;
        public String address;
        public int num;
        public String allAmount;
        public String addAmount;
        public String orderAmount;
        /**
         * orderState is an int code and comes with its own text in orderStateMsg.
         */
        public int orderState;
        public String orderStateMsg;
        public int evaluationState;
        public String price;
        public String startTime;
        public String addTime;
        public String addNum;
        public String remark;
        public String cameramanNickName;
        public String cameramanAvatar;
        public List<OrderInfoPhotoBean> photoData;
    }
}
