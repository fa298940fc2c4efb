package com.example.bean;

/**
 * Declares no members, so an instance carries no data beyond its type.
 */
public class JackpotBean {
}
