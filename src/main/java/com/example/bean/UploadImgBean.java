package com.example.bean;

public class UploadImgBean {
}
