package com.example.bean;

public class CouponBean {
}
