/*
 * Holds the VIP home it was made for and forwards the login outcome to it. Failure is not retried;
 * its description is only toasted on the home's activity.
 */
package com.baidu.wallet.home;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * After a sign-in from the VIP home's login button, asks again for the home data, now for the
 * signed-in user; a failed sign-in shows its message.
 */
class HomeLoginListener implements ILoginBackListener {

    private final WalletHomeActivityVip home;

    HomeLoginListener(WalletHomeActivityVip home) {
        this.home = home;
    }

    @Override
    public void onSuccess(int resultCode, String resultDesc) {
        home.requestHomeData();
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
        GlobalUtils.toast(home.getActivity(), errorDesc);
    }
}
