/*
 * Lazily created singleton with a synchronized getter that tells the pay-code feature whether a
 * wallet account is signed in.
 */
package com.baidu.scancode;

import android.content.Context;

import com.baidu.wallet.base.datamodel.AccountManager;

/**
 * 付款码的账户状态。
 */
public final class ScanCodeManager {

    private static ScanCodeManager instance;

    private ScanCodeManager() {
    }

    public static synchronized ScanCodeManager getInstance() {
        if (instance == null) {
            instance = new ScanCodeManager();
        }
        return instance;
    }

    /**
     * True while the wallet has the signed-in account's token.
     */
    public boolean isLogin(Context context) {
        // Only the token's nullness is checked; the token is not validated here.
        return AccountManager.getInstance(context).getTokenValue() != null;
    }
}
