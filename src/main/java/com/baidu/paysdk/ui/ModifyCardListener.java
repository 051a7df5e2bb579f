/*
 * Click handler that dismisses a dialog on the bind-card screen, then empties the card-number
 * field and gives it focus so another number can be typed at once. The one-argument constructor
 * targets dialog 33; passing another id reuses the same reset for a different prompt.
 */
package com.baidu.paysdk.ui;

import android.view.View;

/**
 * The refused number is to be changed: the card field is cleared for another one; it also serves
 * "choose a credit card".
 */
class ModifyCardListener implements View.OnClickListener {

    private final BindCardNoActivity activity;
    private final int dialogId;

    ModifyCardListener(BindCardNoActivity activity) {
        this(activity, 33);
    }

    ModifyCardListener(BindCardNoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(dialogId);
        activity.mCardNo.setText("");
        activity.mCardNo.requestFocus();
    }
}
