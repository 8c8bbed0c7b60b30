/*
 * Response whose data lists service spec groups. Each group has ids, a spec name and its option
 * values in ServiceData.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class ServiceOptionBean {

    public int code;
    public String msg;
    public OptionBean data;
    public int time;

    public class OptionBean {

        public List<ServiceBean> Service;
    }

    public class ServiceBean {

        public int s_pid;
        public int spec_id;
        public String spec_name;
        public List<InServiceBean> ServiceData;
    }

    /**
     * One option value within a group; it repeats s_pid and spec_id and adds spec_value.
     */
    public class InServiceBean {

        public int s_pid;
        public int spec_id;
        public String spec_name;
        public String spec_value;
    }
}
