package com.example.bean;

public class TeenagerModeBean {
}
