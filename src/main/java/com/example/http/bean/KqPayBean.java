/*
 * Four text fields (code, info, miniGId and fullPage) are read back as is, and each stays null
 * when a reply leaves it out.
 */
package com.example.http.bean;

/**
 * A kq or hftx order: no code when the WeChat mini program is to open, else info tells why not.
 */
public class KqPayBean {
    public String code;
    public String info;
    public String miniGId;
    public String fullPage;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getMiniGId() {
        return miniGId;
    }

    public String getFullPage() {
        return fullPage;
    }
}
