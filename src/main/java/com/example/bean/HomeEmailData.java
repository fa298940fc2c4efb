package com.example.bean;

public class HomeEmailData {
}
