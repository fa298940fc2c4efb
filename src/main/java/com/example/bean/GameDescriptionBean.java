package com.example.bean;

public class GameDescriptionBean {
}
