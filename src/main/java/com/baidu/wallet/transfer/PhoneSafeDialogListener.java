/*
 * Any click closes dialog 204 through safeDismissDialog with the activity from getActivity(). No
 * other state changes.
 */
package com.baidu.wallet.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * 手机号转账安全说明框：关闭。
 */
class PhoneSafeDialogListener implements View.OnClickListener {

    private final TransferAccountActivity activity;

    PhoneSafeDialogListener(TransferAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.getActivity(), 204);
    }
}
