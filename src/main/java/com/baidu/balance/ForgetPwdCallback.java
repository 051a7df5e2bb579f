/*
 * Callback after the pay password is reset from the password page.
 */
package com.baidu.balance;

import android.view.View;

import com.baidu.wallet.api.IWalletListener;

/**
 * The pay password is set anew: the old error goes, and the user types the new one.
 */
final class ForgetPwdCallback implements IWalletListener {

    private final WithdrawPwdCheckActivity activity;

    ForgetPwdCallback(WithdrawPwdCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The result object is ignored, so any outcome hides the error layout.
        activity.errorLayout.setVisibility(View.GONE);
    }
}
