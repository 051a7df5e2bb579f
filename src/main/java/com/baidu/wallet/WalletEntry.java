/*
 * Lazily created singleton whose one action opens the wallet home screen. It keeps no other state,
 * and each call starts a fresh Intent.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.home.WalletHomeActivity;

/**
 * 钱包的入口：打开钱包首页。
 */
public final class WalletEntry {

    private static WalletEntry instance;

    private WalletEntry() {
    }

    public static synchronized WalletEntry getInstance() {
        if (instance == null) {
            instance = new WalletEntry();
        }
        return instance;
    }

    public void openWallet(Context context) {
        Intent intent = new Intent(context, WalletHomeActivity.class);
        // A Context that is not an Activity has no task to join, so the launch adds
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
