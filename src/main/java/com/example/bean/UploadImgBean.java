/*
 * Holds one text field, url, which its getter returns unchanged.
 */
package com.example.bean;

/** An uploaded picture (otherFile_fileEntityUploadImg.do): its address. */
public class UploadImgBean {
    public String url;

    public String getUrl() {
        return url;
    }
}
