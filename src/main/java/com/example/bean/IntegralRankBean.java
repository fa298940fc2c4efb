package com.example.bean;

public class IntegralRankBean {
}
