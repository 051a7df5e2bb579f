/*
 * Stores the tip text in the activity's mDialogMsg before showing dialog 3, so the activity holds
 * the message that dialog shows.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 收款方不是钱包用户时的“收款提示”：说明对方如何收款。
 */
class CollectTipClickListener implements View.OnClickListener {

    private final TransferAccountConfirmActivity activity;

    CollectTipClickListener(TransferAccountConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDialogMsg = ResUtils.getString(activity.getActivity(), "wallet_transfer_none_baifubao_user_tips");
        GlobalUtils.safeShowDialog(activity.getActivity(), 3, activity.mDialogMsg);
    }
}
