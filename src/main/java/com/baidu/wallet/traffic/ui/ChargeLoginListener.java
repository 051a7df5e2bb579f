/*
 * Login callback used before a top-up. Both results return without acting, and the fragment
 * argument is not kept.
 */
package com.baidu.wallet.traffic.ui;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * 充值前的登录：登录后用户再点一次充值。
 */
final class ChargeLoginListener implements ILoginBackListener {

    ChargeLoginListener(TrafficFragment fragment) {
    }

    @Override
    public void onSuccess(int resultCode, String resultDesc) {
    }

    @Override
    public void onFail(int errorCode, String errorDesc) {
    }
}
