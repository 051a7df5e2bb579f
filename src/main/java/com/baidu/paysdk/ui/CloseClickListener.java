/*
 * Closes the SMS page by calling its finishWithResult with false; the listener holds a reference
 * to the page for as long as the listener itself is kept.
 */
package com.baidu.paysdk.ui;

import android.view.View;

/**
 * The SMS page's close button: back to the password page.
 */
class CloseClickListener implements View.OnClickListener {

    private final PwdPaySmsActivity activity;

    CloseClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(false);
    }
}
