/*
 * Writes debug messages to logcat under the tag FenteNix.
 */
package com.fentenix.utils;

import android.util.Log;

/**
 * SDK 的日志。
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String msg) {
        Log.d("FenteNix", msg);
    }
}
