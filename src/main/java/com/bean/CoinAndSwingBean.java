/*
 * Plain holder whose public fields carry the push answer; only resultCode and orderType have
 * setters, and the rest are read through getters.
 */
package com.bean;

/**
 * Answer of doll_TuiBiJi.do: resultCode, the balance left (cost) and the coins the push won (cionCount); the SkyPower poll adds
 * the machine's status (statue) and its ticket total (totalTicket).
 */
public class CoinAndSwingBean {
    public int resultCode;
    /**
     * Kept as text, like cionCount and totalTicket, so any number conversion is up to the reader.
     */
    public String cost;
    public String cionCount;
    public String message;
    public String info;
    public String status;
    /**
     * An int here, separate from the OrderType enum that GameView.onCoinResult takes.
     */
    public int orderType;
    public String statue;
    public String totalTicket;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getStatue() {
        return statue;
    }

    public String getTotalTicket() {
        return totalTicket;
    }
}
