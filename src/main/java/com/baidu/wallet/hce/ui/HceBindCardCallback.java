/*
 * After a successful binding, the entry page calls requestOpenHce(true); failures are ignored.
 * HceSetPasswordCallback reuses this behaviour.
 */
package com.baidu.wallet.hce.ui;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * 开通页的绑卡：绑好卡后开通闪付。
 */
class HceBindCardCallback implements BaiduPay.IBindCardCallback {

    private final HceEntryActivity activity;

    HceBindCardCallback(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed(String msg) {
        activity.requestOpenHce(true);
    }

    @Override
    public void onChangeFailed(String msg) {
    }
}
