/*
 * Password listener on the pay way page. On success it starts PayController's bind-card payment
 * with the activity's intent and false, without passing the password on; a failed check does
 * nothing here.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;

/**
 * The password checked, a new card is bound to pay with.
 */
class BindCardPwdCallback implements PasswordController.IPwdListener {

    private final SelectPayWayActivity activity;

    BindCardPwdCallback(SelectPayWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        PayController.getInstance().bindCardPay(activity, activity.getIntent(), false);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
