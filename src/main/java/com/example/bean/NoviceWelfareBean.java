package com.example.bean;

/**
 * Has no fields or methods, so an instance holds nothing but its type.
 */
public class NoviceWelfareBean {
}
