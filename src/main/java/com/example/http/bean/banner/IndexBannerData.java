/*
 * Holds one text field, carousel_img, returned by its getter.
 */
package com.example.http.bean.banner;

public class IndexBannerData {
    public String carousel_img;

    public String getCarousel_img() {
        return carousel_img;
    }
}
