/*
 * One label entry holding an int flId, a labelName and a labelSn string.
 */
package com.ixbeza.yueka.data.bean;

public class InGetLabelListBean {

    public int flId;
    public String labelName;
    public String labelSn;

}
