/*
 * Holds the code page and calls back into it when a card bind ends.
 */
package com.baidu.wallet.scancode.ui;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * 付款码页绑卡的结果：绑好后展开支付方式列表，回到页面时刷新出的新卡就在其中。
 */
class BindCardCallback implements BaiduPay.IBindCardCallback {

    private final ShowCodeActivity activity;

    BindCardCallback(ShowCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed(String msg) {
        activity.showBankList();
    }

    /**
     * A failed bind leaves the page as it is.
     */
    @Override
    public void onChangeFailed(String msg) {
    }
}
