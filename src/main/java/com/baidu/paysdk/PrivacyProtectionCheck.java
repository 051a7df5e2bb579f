/*
 * A lazily created singleton that decides whether sensitive wallet pages must first ask for the
 * pay password, and that runs the check. isChecked always answers false, so pages open directly.
 * checkPwdActivity asks PasswordController for the password and, on success, reopens the wallet
 * service by its id.
 */
package com.baidu.paysdk;

import android.content.Context;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;

/**
 * 隐私保护：开启时，余额、交易记录等页面要先验证支付密码才显示。本钱包没有开启它的设置，
 * 所以页面总是直接显示。
 */
public final class PrivacyProtectionCheck {

    private static PrivacyProtectionCheck instance;

    private PrivacyProtectionCheck() {
    }

    public static synchronized PrivacyProtectionCheck getInstance() {
        if (instance == null) {
            instance = new PrivacyProtectionCheck();
        }
        return instance;
    }

    /**
     * True when the page must wait for the pay password; the protection is never on here.
     */
    public boolean isChecked(Context context) {
        return false;
    }

    /**
     * Checks the pay password, then opens the wallet service again.
     */
    public void checkPwdActivity(final Context context, final long serviceId) {
        // The service id is passed on as a decimal string, together with an empty extra argument.
        // A failed check does nothing.
        PasswordController.getPassWordInstance().checkPwd(context, "from_privacy",
                new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String pwd) {
                        BaiduWallet.getInstance().gotoWalletService(context, String.valueOf(serviceId), "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }
                });
    }
}
