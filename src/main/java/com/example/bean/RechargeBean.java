package com.example.bean;

public class RechargeBean {
}
