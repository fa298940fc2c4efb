/*
 * Turns Retrofit's two callbacks into two simpler outcomes, onSuccess with the payload or
 * onFailure with text, so screens never handle Call or Response objects.
 */
package com.example.http.retrofit;

import com.example.event.HttpEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the envelope: code 200 hands the data on, any other code or a failed call reaches onFailure with the
 * message and the code as decimal text ("1004" when the network failed). A 401 also posts HttpEvent(401).
 */
public abstract class MyRetrofitCallback<T> implements Callback<JsonResult<T>> {

    public abstract void onSuccess(T data, String msg);

    public abstract void onFailure(String msg, String code);

    @Override
    public void onResponse(Call<JsonResult<T>> call, Response<JsonResult<T>> response) {
        // Retrofit gives no body for a non-2xx status, so in that case the HTTP status, such as
        // 500, becomes the code.
        JsonResult<T> body = response.body();
        if (body == null) {
            onFailure("服务器异常", String.valueOf(response.code()));
            return;
        }
        if (body.getCode() == 200) {
            // The payload is passed on as it came, so a 200 reply without data reaches onSuccess
            // as null.
            onSuccess(body.getData(), body.getMsg());
            return;
        }
        if (body.getCode() == 401) {
            // Posted before onFailure runs, and the subclass's onFailure still receives the 401
            // afterwards.
            EventBus.getDefault().post(new HttpEvent(401));
        }
        onFailure(body.getMsg(), String.valueOf(body.getCode()));
    }

    @Override
    public void onFailure(Call<JsonResult<T>> call, Throwable t) {
        // The Throwable is dropped, so every transport or conversion error reaches screens only as
        // code 1004.
        onFailure("网络连接失败", "1004");
    }
}
