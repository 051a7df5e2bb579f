package com.baidu.apollon.statistics;

import android.content.Context;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;

/**
 * 带值事件的统计入口，交给 PayStatisticsUtil 记录。
 */
public final class StatReporter {

    private StatReporter() {
    }

    public static void onEventWithValue(Context context, String eventId, String value) {
        PayStatisticsUtil.onEvent(context, eventId, value);
    }
}
