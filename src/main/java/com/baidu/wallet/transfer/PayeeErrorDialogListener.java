/*
 * Any click dismisses dialog 203 through safeDismissDialog and changes nothing else. The clicked
 * view is ignored.
 */
package com.baidu.wallet.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * 收款账户有误的提示框：关闭。
 */
class PayeeErrorDialogListener implements View.OnClickListener {

    private final TransferAccountActivity activity;

    PayeeErrorDialogListener(TransferAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.getActivity(), 203);
    }
}
