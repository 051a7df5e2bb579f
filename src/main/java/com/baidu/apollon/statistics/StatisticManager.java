package com.baidu.apollon.statistics;

import android.content.Context;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;

/**
 * 带值事件的统计入口（第二版接口），交给 PayStatisticsUtil 记录。
 */
public final class StatisticManager {

    private StatisticManager() {
    }

    public static void onEventV2(Context context, String eventId, String value) {
        PayStatisticsUtil.onEvent(context, eventId, value);
    }
}
