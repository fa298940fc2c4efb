package com.example.http.bean;

public class AboutUsBean {

    public static class AboutUsData {
        public String service_url;

        public String getService_url() {
            return service_url;
        }
    }
}
