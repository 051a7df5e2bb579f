/*
 * Thin wrappers over android.util.Log at debug, info, warn and error level. The one-argument forms
 * log under the fixed tag BaiduWallet, and logd behaves the same as d.
 */
package com.baidu.wallet.core.utils;

import android.util.Log;

/**
 * 日志工具。
 */
public final class LogUtil {

    private static final String DEFAULT_TAG = "BaiduWallet";

    private LogUtil() {
    }

    public static void d(String msg) {
        // String.valueOf logs a null message as the text null instead of handing Log a null.
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void errord(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logd(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 打印当前调用栈。
     */
    public static void traces() {
        // A new Throwable captures the caller's stack; it is only printed, never thrown.
        Log.d(DEFAULT_TAG, Log.getStackTraceString(new Throwable()));
    }
}
