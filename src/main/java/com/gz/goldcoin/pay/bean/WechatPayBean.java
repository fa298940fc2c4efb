/*
 * Mutable holder for the values of a WeChat app payment. Every field is public and also has a
 * setter, none has a default, and nothing here fills in or checks a value.
 */
package com.gz.goldcoin.pay.bean;

/**
 * The fields of a WeChat app-pay request.
 */
public class WechatPayBean {
    public String appid;
    public String packet;
    public String noncestr;
    public String partnerid;
    public String prepayId;
    public String timestamp;
    /**
     * Not computed here, so it must be supplied together with the other fields it belongs to.
     */
    public String sign;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
