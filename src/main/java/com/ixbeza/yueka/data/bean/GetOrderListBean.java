/*
 * Response whose data wraps a list of ListBean orders.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetOrderListBean {

    public int code;
    public String msg;
    public OrderListBean data;
    public int time;

    public class OrderListBean {

        public List<ListBean> list;
    }
}
