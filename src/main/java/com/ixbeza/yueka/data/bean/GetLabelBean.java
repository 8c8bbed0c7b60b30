/*
 * Response whose data wraps a list of InGetLabelListBean entries.
 */
package com.ixbeza.yueka.data.bean;

import java.util.List;

public class GetLabelBean {

    public int code;
    public String msg;
    public LabelBean data;
    public int time;

    public class LabelBean {

        public List<InGetLabelListBean> list;
    }
}
