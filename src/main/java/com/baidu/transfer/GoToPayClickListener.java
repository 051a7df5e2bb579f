/*
 * Stateless click handler that hands the click straight to the activity's submitTransfer.
 */
package com.baidu.transfer;

import android.view.View;

/**
 * 确认页的付款按钮。
 */
class GoToPayClickListener implements View.OnClickListener {

    private final TransferAccountConfirmActivity activity;

    GoToPayClickListener(TransferAccountConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitTransfer();
    }
}
