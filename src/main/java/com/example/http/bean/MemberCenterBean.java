package com.example.http.bean;

public class MemberCenterBean {

    public static class MebmerCenterData {
    }
}
