/*
 * Keeps the card chosen before the password prompt. On success it hands the activity and that card
 * to PayController.completeCardPay; the password itself is not forwarded, and a failure does
 * nothing here.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;

/**
 * The password checked, the chosen card is completed and paid with.
 */
class CompletePayPwdCallback implements PasswordController.IPwdListener {

    private final SelectPayWayActivity activity;
    private final CardData.BondCard card;

    CompletePayPwdCallback(SelectPayWayActivity activity, CardData.BondCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onSucceed(String pwd) {
        PayController.getInstance().completeCardPay(activity, card);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
