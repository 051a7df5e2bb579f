/*
 * A successful card binding makes the home page call requestOpenDefault; a failed binding is
 * ignored and leaves the page as it was.
 */
package com.baidu.wallet.hce.ui;

import com.baidu.wallet.paysdk.api.BaiduPay;

/**
 * 闪付首页的添加银行卡：绑好卡后按默认付款方式重新请求。
 */
class BindCardCallback implements BaiduPay.IBindCardCallback {

    private final HCEPayMainActivity activity;

    BindCardCallback(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed(String msg) {
        activity.requestOpenDefault();
    }

    @Override
    public void onChangeFailed(String msg) {
    }
}
