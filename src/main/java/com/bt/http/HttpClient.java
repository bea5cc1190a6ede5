/*
 * Copies the HttpParams into an HttpRequestParamManager in their insertion order and hands them to
 * HttpRequest as a "GET". The HttpResult that comes back is reduced to one code and one text for
 * the HttpCallback.
 */
package com.bt.http;

import com.example.vivo.HttpCallback;
import com.example.vivo.https.HttpRequest;
import com.example.vivo.https.HttpRequestListener;
import com.example.vivo.https.HttpRequestParamManager;
import com.example.vivo.https.HttpResult;

/**
 * GETs off the main thread; the callback runs on the main thread with code 0 and the body, or the
 * failure code and its reason.
 */
public class HttpClient {
    /**
     * One shared instance. The class holds no fields, so every caller can use it at the same time.
     */
    private static final HttpClient DEFAULT = new HttpClient();

    public static HttpClient defaultClient() {
        return DEFAULT;
    }

    public void httpGetInMainThread(String url, HttpParams params, final HttpCallback callback) {
        HttpRequestParamManager requestParams = new HttpRequestParamManager();
        for (String key : params.keySet()) {
            requestParams.add(key, params.get(key));
        }
        new HttpRequest(new HttpRequestListener() {
            @Override
            public void onResult(HttpResult result) {
                // On success the text is result.obj, the response body. On failure it is
                // result.msg, e.g. "HTTP 500" or an exception's text.
                callback.onResponse(result.code, result.code == HttpResult.TASK_RESULT_OK ? result.obj : result.msg);
            }
        }).execute(url, requestParams, "GET");
    }
}
