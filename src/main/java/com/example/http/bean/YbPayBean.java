package com.example.http.bean;

public class YbPayBean {
}
