/*
 * Declares no members, so an instance carries no data beyond its type.
 */
package com.example.bean;

public class RealNameBean {
}
