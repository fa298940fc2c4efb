package com.example.http.bean;

public class AboutUsBean {

    public static class AboutUsData {
    }
}
