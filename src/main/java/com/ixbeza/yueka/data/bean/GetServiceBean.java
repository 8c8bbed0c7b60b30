/*
 * Response whose data lists services, each with id, name and price, all held as strings.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetServiceBean {

    public int code;
    public String msg;
    public ServiceBean data;
    public int time;

    public class ServiceBean {

        public List<ServiceListBean> list;
    }

    public class ServiceListBean {

        public String serviceId;
        public String serviceName;
        public String servicePrice;
    }
}
