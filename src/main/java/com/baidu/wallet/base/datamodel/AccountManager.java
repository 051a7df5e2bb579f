/*
 * Caches the wallet's login token. getTokenValue fills it lazily from the host through
 * WalletLoginHelper, saveBdussOrToken sets it directly, and logout clears it. Every access to the
 * token locks the single instance.
 */
package com.baidu.wallet.base.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.api.WalletLoginHelper;

/**
 * 钱包侧的账户状态：宿主登录的令牌在首次使用时取来，logout 清掉，直到再次需要。
 */
public final class AccountManager {

    private static AccountManager instance;

    private String token;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The login token, taken from the host while it is signed in; null when there is none.
     */
    public synchronized String getTokenValue() {
        // An empty string counts as no token. Example: token null with the host signed in copies
        // and keeps the host's token; with the host signed out it stays null.
        if (TextUtils.isEmpty(token) && WalletLoginHelper.getInstance().isLogin()) {
            token = WalletLoginHelper.getInstance().getLoginToken();
        }
        return token;
    }

    /**
     * True while the wallet holds a token (taken from the host, or saved).
     */
    public synchronized boolean isLogin() {
        // The host is not asked: before the first getTokenValue, or after logout, this is false
        // even while the host is signed in.
        return !TextUtils.isEmpty(token);
    }

    /**
     * Takes the login's token; type 0 is a BDUSS, the only kind the wallet sends.
     */
    public synchronized void saveBdussOrToken(int type, String value) {
        token = value;
    }

    /**
     * The token the wallet's own services take: the login's.
     */
    public String getBfbToken() {
        return getTokenValue();
    }

    public synchronized void logout() {
        token = null;
    }
}
