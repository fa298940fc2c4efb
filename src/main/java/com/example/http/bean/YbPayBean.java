/*
 * Holds code, message, info, miniProgramOrgId and prePayTn as text, the same fields
 * YinShengPayBean has except result; each is null when absent.
 */
package com.example.http.bean;

public class YbPayBean {
    public String code;
    public String message;
    public String info;
    public String miniProgramOrgId;
    public String prePayTn;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }

    public String getMiniProgramOrgId() {
        return miniProgramOrgId;
    }

    public String getPrePayTn() {
        return prePayTn;
    }
}
