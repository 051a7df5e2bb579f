package com.baidu.wallet.base.stastics;

import android.content.Context;

/**
 * 统计入口：事件、带值事件、计时事件、页面进入与离开。
 */
public final class PayStatisticsUtil {

    private static PayStatisticsUtil instance;

    private PayStatisticsUtil() {
    }

    public static synchronized PayStatisticsUtil getInstance() {
        if (instance == null) {
            instance = new PayStatisticsUtil();
        }
        return instance;
    }

    public static void onEvent(String eventId) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String value) {
    }

    public static void onEvent(Context context, String eventId, String value, String label) {
    }

    public static void onEventWithValue(String eventId, String value) {
    }

    public static void onEventStart(String eventId) {
    }

    public static void onEventStart(Context context, String eventId) {
    }

    public static void onEventStart(Context context, String eventId, String value) {
    }

    public static void onEventEnd(String eventId, int errorCode) {
    }

    public static void onEventEnd(Context context, String eventId) {
    }

    public static void onEventEnd(Context context, String eventId, String value) {
    }

    public static void onEventEnd(Context context, String eventId, String errorCode, String label) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Context context, String pageName) {
    }

    public static void onPause(Context context, String pageName) {
    }
}
