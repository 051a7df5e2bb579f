/*
 * Any click dismisses dialog 61166 through safeDismissDialog. Any dismiss listener on that dialog
 * then runs as part of the dismissal.
 */
package com.baidu.wallet.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * 暂停服务公告的“知道了”：关闭公告框。
 */
class KnowButtonListener implements View.OnClickListener {

    private final TransferBaseActivity activity;

    KnowButtonListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.getActivity(), 61166);
    }
}
