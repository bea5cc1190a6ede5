/*
 * Callback interface that receives an HTTP status code and a response body.
 */
package com.example.vivo;

public interface HttpCallback {
    public void onResponse(int code, String response);
}
