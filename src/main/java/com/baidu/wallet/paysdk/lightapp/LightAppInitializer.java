/*
 * Puts the wallet's login token into the WebView cookie store as a BDUSS cookie, once for each
 * domain in DOMAINS. Nothing is written unless the wallet is logged in with login type 0.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.content.Context;
import android.webkit.CookieManager;

import com.baidu.wallet.api.BaiduWallet;

/**
 * Opens a light app signed in: the wallet's BDUSS login goes into the cookie store for the wallet's
 * web domains.
 */
public final class LightAppInitializer {

    private static final String[] DOMAINS = {"portal.example", "deals.example", "payments.example"};

    private LightAppInitializer() {
    }

    /**
     * listener: the host's light-app listener; this host has none.
     */
    public static void init(Context context, Object listener) {
        BaiduWallet wallet = BaiduWallet.getInstance();
        // In any other login state no cookie is written and existing cookies are left alone.
        if (wallet.isLogin() && wallet.getLoginType() == 0) {
            for (String domain : DOMAINS) {
                // The leading-dot domain makes the cookie apply to subdomains too, and Secure
                // limits it to https.
                CookieManager.getInstance().setCookie("https://" + domain,
                        "BDUSS=" + wallet.getLoginToken() + "; domain=." + domain + "; path=/; Secure");
            }
        }
    }
}
