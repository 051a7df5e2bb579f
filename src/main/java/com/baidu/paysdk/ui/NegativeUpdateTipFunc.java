/*
 * Cancel action for the card-update tip: it only closes the dialog and leaves the page and its
 * state as they were.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;

/**
 * Stays on the SMS page.
 */
class NegativeUpdateTipFunc implements DialogBtnFunc {

    NegativeUpdateTipFunc(PwdPaySmsActivity activity) {
    }

    @Override
    public void OnClick(Dialog dialog) {
        dialog.dismiss();
    }
}
