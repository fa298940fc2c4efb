/*
 * Has no fields or methods, so an instance holds nothing but its type.
 */
package com.example.bean;

public class SignInBean {
}
