/*
 * A hook RestHttpClient calls on every request, after setting its own headers and before sending.
 */
package com.baidu.apollon.restnet;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * Adjusts a request (headers, cookies) before RestHttpClient sends it.
 */
public interface RestHttpRequestInterceptor {

    void intercept(Context context, HttpURLConnection connection);
}
