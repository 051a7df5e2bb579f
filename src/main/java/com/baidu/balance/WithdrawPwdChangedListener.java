/*
 * Reacts to each change in the six-digit password view.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.base.widget.SixNumberPwdView;

/**
 * Six digits enable the withdraw button; typing again hides the last error.
 */
final class WithdrawPwdChangedListener implements SixNumberPwdView.OnPwdChangedListener {

    private final WithdrawPwdCheckActivity activity;

    WithdrawPwdChangedListener(WithdrawPwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPwdChanged(int passwordSize) {
        // Only a non-empty entry hides the error; clearing the field back to zero leaves it shown.
        if (passwordSize > 0) {
            activity.errorLayout.setVisibility(View.GONE);
        }
        // The button is enabled only at exactly six digits; for example, 5 digits pass false.
        WithdrawPwdCheckActivity.updatePayEnabled(activity, passwordSize == 6);
    }
}
