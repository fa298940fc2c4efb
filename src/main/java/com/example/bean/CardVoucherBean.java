package com.example.bean;

public class CardVoucherBean {
}
