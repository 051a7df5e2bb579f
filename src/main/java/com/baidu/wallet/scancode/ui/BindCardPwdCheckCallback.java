/*
 * Links the password check to the card bind on the code page it holds.
 */
package com.baidu.wallet.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * 添加银行卡前的支付密码校验：通过后去绑卡。
 */
class BindCardPwdCheckCallback implements PasswordController.IPwdListener {

    private final ShowCodeActivity activity;

    BindCardPwdCheckCallback(ShowCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        activity.bindCard();
    }

    /**
     * A failed check does nothing, so no bind starts.
     */
    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
