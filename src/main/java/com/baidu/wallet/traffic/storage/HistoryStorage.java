/*
 * Static pass-through to TrafficChargeHistory for loading, adding and clearing numbers. It keeps
 * no state of its own, so every change is visible to every other reader of that history.
 */
package com.baidu.wallet.traffic.storage;

import android.content.Context;

import com.baidu.wallet.fastpay.history.TrafficChargeHistory;

import java.util.ArrayList;

/**
 * 流量充值页的历史号码：与话费充值页的流量历史是同一份（TrafficChargeHistory）。
 */
public final class HistoryStorage {

    private HistoryStorage() {
    }

    public static ArrayList<String> getHistoryNumbers(Context context) {
        return TrafficChargeHistory.load(context);
    }

    public static void saveHistoryNumber(Context context, String number) {
        TrafficChargeHistory.save(context, number);
    }

    public static void clearHistoryNumbers(Context context) {
        TrafficChargeHistory.clear(context);
    }
}
