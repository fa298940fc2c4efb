/*
 * Holds six order fields, appid, noncestr, partnerid, prepayid, timestamp and sign, all as text;
 * timestamp stays a string, so no number conversion happens here.
 */
package com.example.http.bean;

public class WechatBean {
    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
