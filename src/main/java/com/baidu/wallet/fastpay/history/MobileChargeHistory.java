/*
 * Keeps each list of numbers as a JSON string array in one SharedPreferences file, one key per
 * list. save reads the list, moves the number to the front, trims it to MAX and writes it back.
 * TrafficChargeHistory uses the same package-private load and save under its own key.
 */
package com.baidu.wallet.fastpay.history;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.JsonUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 本机保存的话费充值号码，最近充值的在前，最多五个。
 */
public final class MobileChargeHistory {

    static final String FILE = "wallet_fastpay_history";
    private static final int MAX = 5;

    private MobileChargeHistory() {
    }

    public static ArrayList<String> load(Context context) {
        return load(context, "mobile");
    }

    public static void save(Context context, String number) {
        save(context, "mobile", number);
    }

    public static void clear(Context context) {
        // Writes an empty string rather than removing the key; load reads that as an empty list.
        SharedPreferencesUtils.setParam(context, FILE, "mobile", "");
    }

    /**
     * The numbers stored under key; empty when none are.
     */
    static ArrayList<String> load(Context context, String key) {
        // A missing key yields the default "", which the next line turns into an empty list.
        String json = (String) SharedPreferencesUtils.getParam(context, FILE, key, "");
        try {
            // Wrapped in a new ArrayList because Arrays.asList gives a fixed-size list, and save's
            // remove and add would throw on it.
            return json.isEmpty() ? new ArrayList<String>()
                    : new ArrayList<String>(Arrays.asList(JsonUtils.fromJson(json, String[].class)));
        } catch (JSONException e) {
            // Stored text that fails to parse reads as empty, so the next save replaces it with a
            // fresh list.
            return new ArrayList<String>();
        }
    }

    /**
     * Puts number first under key, once.
     */
    static void save(Context context, String key, String number) {
        ArrayList<String> numbers = load(context, key);
        // Drops an earlier copy of the number so it is stored once.
        numbers.remove(number);
        numbers.add(0, number);
        // Keeps the first MAX entries. For example, with [a, b, c, d, e] stored, saving c gives
        // [c, a, b, d, e], and saving f gives [f, a, b, c, d, e], cut to [f, a, b, c, d].
        SharedPreferencesUtils.setParam(context, FILE, key,
                JsonUtils.toJson(numbers.subList(0, Math.min(MAX, numbers.size()))));
    }
}
