/*
 * Dismisses the same dialog 18 that AbandonPayCancelListener closes, then reports cancellation
 * through PayCallBackManager, so the prompt is gone before the client hears of it.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;

/**
 * Gives the payment up.
 */
class AbandonPayConfirmListener implements View.OnClickListener {

    private final SelectPayWayActivity activity;

    AbandonPayConfirmListener(SelectPayWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, 18);
        PayCallBackManager.callBackClientCancel();
    }
}
