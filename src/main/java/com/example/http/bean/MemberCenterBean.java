package com.example.http.bean;

public class MemberCenterBean {
}
