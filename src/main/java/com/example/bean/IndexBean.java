package com.example.bean;

public class IndexBean {
}
