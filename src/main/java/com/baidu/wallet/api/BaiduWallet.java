/*
 * Host-facing facade that holds no state of its own. Login questions and the login itself pass
 * straight through to WalletLoginHelper, which asks the host each time. Services chosen by id go
 * to BaiduWalletServiceController. Web pages open WebViewActivity with the address in the
 * "jump_url" extra. Real-name verification goes to BaiduWalletDelegate. The single instance is
 * created lazily under the class lock, so concurrent first calls still share one object.
 */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Collections;
import java.util.Map;

/**
 * 钱包对外接口：登录状态与登录（来自宿主），按服务 id 打开钱包服务，按地址打开钱包网页。
 */
public final class BaiduWallet {

    private static BaiduWallet instance;

    private BaiduWallet() {
    }

    public static synchronized BaiduWallet getInstance() {
        if (instance == null) {
            instance = new BaiduWallet();
        }
        return instance;
    }

    public boolean isLogin() {
        return WalletLoginHelper.getInstance().isLogin();
    }

    public String getLoginToken() {
        return WalletLoginHelper.getInstance().getLoginToken();
    }

    /**
     * The signed-in account's id, or null.
     */
    public String getPassUid() {
        return WalletLoginHelper.getInstance().getPassUid();
    }

    public int getLoginType() {
        return WalletLoginHelper.getInstance().getLoginType();
    }

    public String getPassUserName() {
        return WalletLoginHelper.getInstance().getPassUserName();
    }

    public void login(ILoginBackListener listener) {
        WalletLoginHelper.getInstance().login(listener);
    }

    public void handlerWalletError(int errorCode) {
        WalletLoginHelper.getInstance().handlerWalletError(errorCode);
    }

    /**
     * The host's sign-in (its token), or null when signed out.
     */
    public Map<String, String> getLoginData() {
        // isLogin and getLoginToken are two separate calls to the host, so the token is read only
        // after the check passes. Example: signed in with token "t" gives the immutable map
        // {"token": "t"}; callers cannot add entries to it.
        return isLogin() ? Collections.singletonMap("token", getLoginToken()) : null;
    }

    /**
     * Opens the trade records (service 16).
     */
    public void checkTransRecords(Context context) {
        // The extra is passed as an empty string rather than null.
        gotoWalletService(context, "16", "");
    }

    public void gotoWalletService(Context context, String serviceId, String extra) {
        BaiduWalletServiceController.getInstance().gotoWalletService(context, serviceId, extra);
    }

    /**
     * Opens the wallet web page at url.
     */
    public void startPage(Context context, String url) {
        // The web page reads its address from the "jump_url" extra. As in openWallet, a
        // non-Activity context needs NEW_TASK before startActivity.
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("jump_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True when the host shows its own feedback page; this host has none.
     */
    public boolean handleWalletRequestForFeedBack() {
        return false;
    }

    /**
     * The login changed outside the wallet: the wallet drops its token and takes the host's anew.
     */
    public void onLoginChange(Context context, String extra) {
        // Only the wallet's cached token is cleared. AccountManager.getTokenValue copies the
        // host's current token again on its next call while the host is signed in.
        AccountManager.getInstance(context).logout();
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
        BaiduWalletDelegate.getInstance().doRNAuth(context, params, callBack);
    }
}
