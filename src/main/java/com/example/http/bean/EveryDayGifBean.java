/*
 * Has no fields or methods, so an instance holds nothing but its type.
 */
package com.example.http.bean;

public class EveryDayGifBean {
}
