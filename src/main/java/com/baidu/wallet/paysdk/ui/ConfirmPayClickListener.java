/*
 * Forwards the tap to PayController's onConfirmPay and keeps no state of its own.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;

/**
 * The order is confirmed: the payment goes on.
 */
class ConfirmPayClickListener implements View.OnClickListener {

    ConfirmPayClickListener(ConfirmPayOrderActivity activity) {
    }

    @Override
    public void onClick(View v) {
        PayController.getInstance().onConfirmPay();
    }
}
