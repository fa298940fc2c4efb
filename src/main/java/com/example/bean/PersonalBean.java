package com.example.bean;

public class PersonalBean {
}
