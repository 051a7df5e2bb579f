/*
 * Handles the result of the pay-password check run when the pay-code screen opens. A passed check
 * stores the password through the shared password controller, and a failed check finishes the
 * screen.
 */
package com.baidu.wallet.scancode.ui;

import android.content.Context;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * 打开付款码页时的支付密码校验：通过后记住密码，未通过就关闭付款码。
 */
class ScanPwdCheckCallback implements PasswordController.IPwdListener {

    private final ShowCodeActivity activity;
    private final Context context;

    ScanPwdCheckCallback(ShowCodeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onSucceed(String pwd) {
        PasswordController.getPassWordInstance().setMobilePassword(context, pwd);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // Every error code closes the screen the same way, whatever its value.
        activity.finish();
    }
}
