/*
 * Update action for the card-update tip on the SMS page: it closes the dialog first, then finishes
 * the page with result true through finishWithResult.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;

/**
 * The card needs updating: back to the password page to choose another card.
 */
class PositiveUpdateTipFunc implements DialogBtnFunc {

    private final PwdPaySmsActivity activity;

    PositiveUpdateTipFunc(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick(Dialog dialog) {
        dialog.dismiss();
        activity.finishWithResult(true);
    }
}
