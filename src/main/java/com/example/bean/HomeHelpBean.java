package com.example.bean;

public class HomeHelpBean {
}
