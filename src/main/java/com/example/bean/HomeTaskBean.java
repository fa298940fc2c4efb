package com.example.bean;

public class HomeTaskBean {
}
