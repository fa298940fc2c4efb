/*
 * A LinkedHashMap of string pairs, so toJson writes keys in insertion order and a repeated key
 * keeps its first position with the last value.
 */
package com.example.http.retrofit;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * The request parameters, sent as the "mapStr" JSON text.
 */
public class HttpBody extends LinkedHashMap<String, String> {

    public static HttpBody getBody() {
        return new HttpBody();
    }

    /**
     * Returns this so calls chain; add("a","1").add("b","2").add("a","3") serializes as
     * {"a":"3","b":"2"}.
     */
    public HttpBody add(String key, String value) {
        put(key, value);
        return this;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
