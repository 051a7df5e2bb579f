/*
 * The request code given at construction picks the next step once the pay password passes:
 * REQUEST_OPEN_PWD opens the service, and any other code binds a card first.
 */
package com.baidu.wallet.hce.ui;

import com.baidu.wallet.base.controllers.PasswordController;

/**
 * 开通页的支付密码校验：通过后直接开通（REQUEST_OPEN_PWD），或先去绑卡（REQUEST_PAY_PWD）。
 */
class HceCheckPasswordCallback implements PasswordController.IPwdListener {

    private final HceEntryActivity activity;
    private final int requestCode;

    HceCheckPasswordCallback(HceEntryActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onSucceed(String pwd) {
        if (requestCode == HceEntryActivity.REQUEST_OPEN_PWD) {
            activity.requestOpenHce(true);
        } else {
            activity.bindCard();
        }
    }

    /**
     * A failed check does nothing, and the entry page stays where it was.
     */
    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
