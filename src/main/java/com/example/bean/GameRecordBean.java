package com.example.bean;

public class GameRecordBean {
}
