/*
 * Lazily created singleton that light-app pages consult about sharing and native sync, and that
 * passes a page's login token to AccountManager; getInstance is synchronized, so concurrent first
 * calls share one instance.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.content.Context;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;

/**
 * 轻应用与钱包之间的约定：页面可分享；页面里的登录（BDUSS cookie）由钱包接过来。
 */
public final class LightAppWrapper {

    private static LightAppWrapper instance;

    private LightAppWrapper() {
    }

    public static synchronized LightAppWrapper getInstance() {
        if (instance == null) {
            instance = new LightAppWrapper();
        }
        return instance;
    }

    public boolean showShare() {
        return true;
    }

    public boolean shouldSyncToNative() {
        return true;
    }

    /**
     * The wallet takes the page's BDUSS as its login token.
     */
    public void syncLoginStatus(Context context, String bduss, ILoginBackListener listener) {
        // Stored in slot 0, then success (code 0, empty text) is reported at once; no other
        // outcome ever reaches the listener.
        AccountManager.getInstance(context).saveBdussOrToken(0, bduss);
        listener.onSuccess(0, "");
    }
}
