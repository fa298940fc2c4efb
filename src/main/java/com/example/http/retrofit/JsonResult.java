/*
 * Holds one server reply: a numeric status code, a message and the typed payload that
 * MyRetrofitCallback unwraps.
 */
package com.example.http.retrofit;

/**
 * The server's envelope: code 200 is success.
 */
public class JsonResult<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
