/*
 * Stateless bridge: every call forwards at once to HostLoginService's single instance. Nothing is
 * cached here, so each answer reflects the host's login at the moment of the call. The helper
 * itself is a lazily created singleton.
 */
package com.baidu.wallet.api;

import com.baidu.wallet.host.HostLoginService;

/**
 * 钱包与宿主登录之间的桥：登录状态、令牌和登录页都由宿主提供。
 */
public final class WalletLoginHelper {

    private static WalletLoginHelper instance;

    private WalletLoginHelper() {
    }

    public static synchronized WalletLoginHelper getInstance() {
        if (instance == null) {
            instance = new WalletLoginHelper();
        }
        return instance;
    }

    public boolean isLogin() {
        return HostLoginService.getInstance().isLogin();
    }

    public String getLoginToken() {
        return HostLoginService.getInstance().getToken();
    }

    public String getPassUid() {
        return HostLoginService.getInstance().getUid();
    }

    public int getLoginType() {
        return HostLoginService.getInstance().getLoginType();
    }

    public String getPassUserName() {
        return HostLoginService.getInstance().getUserName();
    }

    /**
     * The listener goes to the host unchanged, and the host reports the outcome through onSuccess
     * or onFail.
     */
    public void login(ILoginBackListener listener) {
        HostLoginService.getInstance().login(listener);
    }

    /**
     * Tells the host about a wallet error; 5003 means the wallet server no longer accepts the login.
     */
    public void handlerWalletError(int errorCode) {
        // The code is passed through as given; this class doesn't interpret any code itself.
        HostLoginService.getInstance().onWalletError(errorCode);
    }
}
