/*
 * One order in the order list, with two helpers that turn raw fields into display text.
 * getStateShow maps the state code to a label, and getNumShow formats num according to categoryId.
 */
package com.ixbeza.yueka.data.bean;

public class ListBean {

    public String orderSn;
    public String cameramanId;
    public String categoryId;
    public String address;
    public int num;
    public float orderAmount;
    /**
     * -1 marks an unset state, for which getStateShow returns an empty string.
     */
    public int state = -1;
    public int orderId = -1;
    public String payTime;
    public String cameramanNickName; //摄影师昵称
    public String addTime; //下单日期
    public int userId = -1; //用户ID
    public int evaluationState = -1;//是否已评价
    public String startTime;

    public String serviceType;

    /**
     * Maps state codes 10 through 120, in steps of ten, to labels from awaiting payment to
     * cancelled. Any other value, including the default -1, gives an empty string.
     */
    public String getStateShow() {
        String statename = "";
        switch (state) {
            case 10:
                statename = "待支付";
                break;
            case 20:
                statename = "待摄影师接单";
                break;
            case 30:
                statename = "待拍摄";
                break;
            case 40:
                statename = "待摄影师上传原片";
                break;
            case 50:
                statename = "待用户选片";
                break;
            case 60:
                statename = "待摄影师精修";
                break;
            case 70:
                statename = "待用户确认完成";
                break;
            case 80:
                statename = "完成";
                break;
            case 90:
                statename = "处理中";
                break;
            case 100:
                statename = "退款中";
                break;
            case 110:
                statename = "已退款";
                break;
            case 120:
                statename = "已取消";
                break;
        }
        return statename;
    }

    /**
     * Formats num by categoryId. "1" or "3" gives a retouch count, so num 5 gives 精修数量：5张. "2"
     * gives half a day per unit.
     */
    public String getNumShow() {
        // The null check comes first so that equals is never called on a missing category.
        if (categoryId != null) {
            if (categoryId.equals("1") || categoryId.equals("3")) {
                return "精修数量：" + num + "张";
            } else if (categoryId.equals("2")) {
                // 0.5 * num is a double, so it always prints a decimal: num 3 gives 1.5天 and num 2
                // gives 1.0天.
                return "拍摄时长：" + 0.5 * num + "天";
            }
        }
        // A null category, or any value other than "1", "2" or "3", ends here with an empty
        // string.
        return "";
    }
}
