/*
 * Holds a request's parts as final fields. execute() builds the OkHttp request, blocks until the
 * answer arrives, and reports either the body text or an error string to callback. Because it does
 * network work on the calling thread, it must run off Android's main thread.
 */
package app.request;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One plain HTTP request (the LEB signalling) sent on the caller's thread through the app's OkHttp client.
 */
public class HttpRequestTask {
    public final String method;
    public final String url;
    public final String body;
    public final String origin;
    public final String contentType;
    public final Callback callback;

    public interface Callback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public HttpRequestTask(String method, String url, String body, String origin, String contentType, Callback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.origin = origin;
        this.contentType = contentType;
        this.callback = callback;
    }

    public void execute() {
        Request request = new Request.Builder().url(url).header("origin", origin)
                .method(method, RequestBody.create(MediaType.parse(contentType), body)).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string());
            } else {
                // Example: a 404 answer is reported as "HTTP 404".
                callback.onFailure("HTTP " + response.code());
            }
        } catch (Exception e) {
            callback.onFailure(e.toString());
        }
    }
}
