package com.example.bean;

public class ExperienceLevelBean {
}
