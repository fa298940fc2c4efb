/*
 * Keeps four private values with read access, of which only orderType can be set; cost and
 * cionCount are held as text, not numbers.
 */
package com.bean;

/**
 * Answer to a Gold Legend / DieDieLe machine order: the order it answers, result code, new balance and coins won.
 */
public class GoldLegendBean {
    private int resultCode;
    private int orderType;
    private String cost;
    private String cionCount;

    public int getResultCode() {
        return resultCode;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * The only setter, so the other three values can be read here but never changed through a
     * method.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }
}
