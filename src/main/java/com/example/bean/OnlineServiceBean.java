package com.example.bean;

public class OnlineServiceBean {
}
