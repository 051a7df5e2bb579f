package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

/**
 * 钱包内各模块打开钱包功能的入口。
 */
public final class BaiduWalletDelegate {

    private static BaiduWalletDelegate instance;

    private BaiduWalletDelegate() {
    }

    public static synchronized BaiduWalletDelegate getInstance() {
        if (instance == null) {
            instance = new BaiduWalletDelegate();
        }
        return instance;
    }

    /**
     * Opens an H5 page in the light-app browser.
     */
    public void openH5Module(Context context, String url, boolean flag) {
        LightappBrowseActivity.startLightApp(context, url, flag);
    }
}
