/* Stand-in for okhttputils' form POST builder (see OkHttpUtils). */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    public PostFormBuilder addParams(String key, String value) {
        // A null value becomes empty text here; okhttputils itself stores the null unchanged.
        params.put(key, value == null ? "" : value);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).post(body.build()).build();
        return new RequestCall(request, id);
    }
}
