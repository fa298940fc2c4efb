package com.bean;

/**
 * Gold Legend order answer: result code, balance ("cost"), coins won ("cionCount") and the order it answers.
 */
public class GoldLegendBean {
    private int resultCode;
    private String cost;
    private String cionCount;
    private int orderType;

    public int getResultCode() {
        return resultCode;
    }

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }

    public int getOrderType() {
        return orderType;
    }
}
