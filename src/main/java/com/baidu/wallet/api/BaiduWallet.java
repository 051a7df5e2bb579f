package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.BaiduWalletServiceController;

/**
 * 钱包对外接口：登录状态与登录（来自宿主），按服务 id 打开钱包服务。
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

    public int getLoginType() {
        return WalletLoginHelper.getInstance().getLoginType();
    }

    public String getPassUid() {
        return WalletLoginHelper.getInstance().getPassUid();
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

    public void gotoWalletService(Context context, String serviceId, String extra) {
        BaiduWalletServiceController.getInstance().gotoWalletService(context, serviceId, extra);
    }
}
