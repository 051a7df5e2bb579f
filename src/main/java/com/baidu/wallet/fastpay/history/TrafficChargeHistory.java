/*
 * Stores the traffic top-up numbers under the key "traffic" in MobileChargeHistory's file, using
 * its load and save. The key is separate from "mobile", so the two lists never mix.
 */
package com.baidu.wallet.fastpay.history;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 本机保存的流量充值号码，最近充值的在前，最多五个；流量充值页（HistoryStorage）也用它。
 */
public final class TrafficChargeHistory {

    private TrafficChargeHistory() {
    }

    public static ArrayList<String> load(Context context) {
        return MobileChargeHistory.load(context, "traffic");
    }

    public static void save(Context context, String number) {
        MobileChargeHistory.save(context, "traffic", number);
    }

    public static void clear(Context context) {
        // Empty string, as in MobileChargeHistory.clear, which load reads as no numbers.
        SharedPreferencesUtils.setParam(context, MobileChargeHistory.FILE, "traffic", "");
    }
}
