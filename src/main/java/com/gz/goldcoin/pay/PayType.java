/*
 * The payment channels as enum constants, compared by identity rather than by text.
 */
package com.gz.goldcoin.pay;

public enum PayType {
    ALI, WECHAT, UNIONPAY
}
