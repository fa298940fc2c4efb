package com.bean;

/**
 * Gold Legend order answer (its fields come with that room).
 */
public class GoldLegendBean {
}
