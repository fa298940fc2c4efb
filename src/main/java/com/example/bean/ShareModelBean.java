package com.example.bean;

public class ShareModelBean {
}
