/*
 * Lists about-us rows, each with a title, content and service_url, all as text; a row without
 * service_url keeps it null.
 */
package com.example.http.bean;

import java.util.List;

/** The about-us rows. */
public class AboutUsBean {
    /**
     * Returned without copying.
     */
    public List<AboutUsData> aboutList;

    public List<AboutUsData> getAboutList() {
        return aboutList;
    }

    public static class AboutUsData {
        public String title;
        public String content;
        public String service_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getService_url() {
            return service_url;
        }
    }
}
