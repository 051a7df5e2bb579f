/*
 * Entry point that wallet modules use to open wallet features, created lazily as one instance. H5
 * pages go to LightappBrowseActivity, and real-name verification goes to RNAuthController's single
 * instance.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.rnauth.controller.RNAuthController;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * Runs real-name verification; params carry the caller's sdk_from and service_type, and the
     * callback hears the end once (0 verified, 2 cancelled).
     */
    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
        // The params are copied into a new HashMap, so later edits by the caller don't reach the
        // running verification, and the controller's edits don't reach the caller's map. A null
        // map throws NullPointerException in the HashMap constructor.
        RNAuthController.getInstance().startAuth(context, new HashMap<String, String>(params), callBack);
    }
}
