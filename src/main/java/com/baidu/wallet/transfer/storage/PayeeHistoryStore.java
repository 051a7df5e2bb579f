/*
 * Caches each history type's payees as one JSON string in the wallet_transfer_history preferences
 * file. The key is history_ plus the type, so type 1 uses history_1. saveHistory writes the array
 * and getHistory reads it back.
 */
package com.baidu.wallet.transfer.storage;

import android.content.Context;

import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.transfer.datamodel.Payee;

import org.json.JSONException;

/**
 * 本机保存的转账历史，按历史类型各存一份，下次进入时先显示。
 */
public final class PayeeHistoryStore {

    private static final String FILE = "wallet_transfer_history";

    private final Context context;

    private PayeeHistoryStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The store over the app's preferences.
     */
    public static PayeeHistoryStore getInstance(Context context) {
        // Builds a new instance on each call. All instances read and write the same file, so no
        // state lives in the store object.
        return new PayeeHistoryStore(context);
    }

    /**
     * The stored payees of that type, or null when none are stored.
     */
    public Payee[] getHistory(int type) {
        String json = (String) SharedPreferencesUtils.getParam(context, FILE, "history_" + type, "");
        try {
            // Both the empty default, when nothing was saved, and unparsable JSON give null, so
            // callers must handle null.
            return json.isEmpty() ? null : JsonUtils.fromJson(json, Payee[].class);
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveHistory(Payee[] payees, int type) {
        SharedPreferencesUtils.setParam(context, FILE, "history_" + type, JsonUtils.toJson(payees));
    }
}
