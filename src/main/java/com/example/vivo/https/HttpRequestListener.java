/*
 * Callback interface that receives the outcome of a finished request as an HttpResult.
 */
package com.example.vivo.https;

public interface HttpRequestListener{
    public void onResult(HttpResult httpResult);
}
