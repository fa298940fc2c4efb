/* Stand-in for okhttputils' request builder (see OkHttpUtils). */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected int id;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    /**
     * A null value is dropped here; okhttputils stores the header as given.
     */
    public T addHeader(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return (T) this;
    }

    public abstract RequestCall build();
}
