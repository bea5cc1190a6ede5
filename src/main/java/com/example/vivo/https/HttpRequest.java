/*
 * Each execute starts a new thread for one HTTP call. request encodes the params, opens the
 * connection with fixed timeouts and writes the form body for POST. It then reads a 2xx body or
 * records the failure, and always returns an HttpResult. A Handler on the main looper then passes
 * that result to the listener. No exception escapes: each one becomes a failed result carrying its
 * text.
 */
package com.example.vivo.https;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the params form-encoded (the body for "POST", the query otherwise) off the main thread and
 * hands the listener the HttpResult on the main thread.
 */
public class HttpRequest {
    /**
     * Connect and read timeout in milliseconds, 15 seconds each. A stalled server therefore ends
     * as a failed result instead of holding the worker thread forever.
     */
    private static final int TIMEOUT = 15000;
    private final HttpRequestListener listener;

    public HttpRequest(HttpRequestListener listener) {
        this.listener = listener;
    }

    public void execute(final String url, final HttpRequestParamManager params, final String method) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = request(url, params, method);
                // Posting to the main looper lets the listener work with views. The Handler only
                // targets that looper, so creating one per call is enough.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        }).start();
    }

    private HttpResult request(String url, HttpRequestParamManager params, String method) {
        HttpResult result = new HttpResult();
        String query = UrlUtil.parameters2String(params);
        // Only the exact string "POST" sends a body. Any other method, including "post" in lower
        // case, goes out as GET with the params in the query.
        boolean post = "POST".equals(method);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : UrlUtil.constructUrl(url, query)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes(UrlUtil.CHARSET_UTF8));
                os.close();
            }
            int status = conn.getResponseCode();
            // Integer division treats 200 to 299 as success, e.g. 204 / 100 is 2. A 404 gives 4
            // and becomes the failure "HTTP 404".
            if (status / 100 == 2) {
                result.code = HttpResult.TASK_RESULT_OK;
                result.obj = read(conn.getInputStream());
            } else {
                result.code = HttpResult.TASK_RESULT_FAILED;
                result.msg = "HTTP " + status;
            }
            conn.disconnect();
        } catch (Exception e) {
            // Catches unknown hosts, refused connections and timeouts. msg is the exception's
            // toString, so it begins with the exception's class name.
            result.code = HttpResult.TASK_RESULT_FAILED;
            result.msg = e.toString();
        }
        return result;
    }

    private static String read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int n;
        while ((n = is.read(buff)) != -1) {
            out.write(buff, 0, n);
        }
        is.close();
        // Bytes are decoded only after the whole stream is read. A UTF-8 character split across
        // two 4096-byte reads therefore stays whole.
        return out.toString(UrlUtil.CHARSET_UTF8);
    }
}
