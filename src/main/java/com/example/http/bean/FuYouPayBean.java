/*
 * Holds a single text payUrl, read back by its getter.
 */
package com.example.http.bean;

public class FuYouPayBean {
    public String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
