package com.example.bean;

public class EmailDetailBean {

    public static class EmailDetailData {
    }
}
