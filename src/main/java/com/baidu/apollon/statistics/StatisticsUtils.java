package com.baidu.apollon.statistics;

import android.content.Context;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;

/**
 * 统计的另一入口，交给 PayStatisticsUtil 记录。
 */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static void onEvent(Context context, String eventId) {
        PayStatisticsUtil.onEvent(context, eventId);
    }

    public static void onEventWithValue(Context context, String eventId, String value) {
        PayStatisticsUtil.onEvent(context, eventId, value);
    }

    public static void onEventStart(Context context, String eventId) {
        PayStatisticsUtil.onEventStart(context, eventId);
    }

    public static void onEventEnd(Context context, String eventId, int errorCode) {
        PayStatisticsUtil.onEventEnd(context, eventId, String.valueOf(errorCode));
    }
}
