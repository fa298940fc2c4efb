/*
 * Two text fields with getters, both null until filled.
 */
package com.example.bean;

/** The user's invite link and the address of its QR picture. */
public class ShareModelBean {
    public String share_url;
    public String qr_code;

    public String getShare_url() {
        return share_url;
    }

    public String getQr_code() {
        return qr_code;
    }
}
