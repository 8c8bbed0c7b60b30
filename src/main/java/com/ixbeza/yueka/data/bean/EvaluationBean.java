/*
 * Response envelope with code, msg, time and an empty data object.
 */
package com.ixbeza.yueka.data.bean;

public class EvaluationBean {

    public int code;
    public String msg;
    public InEvaluatinBeam data;
    public int time;

    public class InEvaluatinBeam {

    }
}
