/*
 * Adds the A/B test cookie to each outgoing statistics request just before it is sent.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestHttpRequestInterceptor;

import java.net.HttpURLConnection;

/**
 * 统计请求带上 AB 实验 cookie（未设置或已过期时不带）。
 */
class StatisticsRequestInterceptor implements RestHttpRequestInterceptor {

    @Override
    public void intercept(Context context, HttpURLConnection connection) {
        String cookie = ABTestUtil.getInstance().getABCookie();
        // A null or empty cookie sets no header. Otherwise the header reads COOKIE_NAME=value, and
        // setRequestProperty replaces any Cookie set earlier on this connection.
        if (!TextUtils.isEmpty(cookie)) {
            connection.setRequestProperty("Cookie", ABTestUtil.COOKIE_NAME + "=" + cookie);
        }
    }
}
