package com.example.bean;

public class IntegralDetailData {
}
