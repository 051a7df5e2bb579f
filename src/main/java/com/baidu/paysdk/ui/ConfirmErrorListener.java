/*
 * Click handler that only dismisses dialog 3 of the BindCardNoActivity it was built with, leaving
 * the card field and any request untouched.
 */
package com.baidu.paysdk.ui;

import android.view.View;

/**
 * Closes the error prompt.
 */
class ConfirmErrorListener implements View.OnClickListener {

    private final BindCardNoActivity activity;

    ConfirmErrorListener(BindCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(3);
    }
}
