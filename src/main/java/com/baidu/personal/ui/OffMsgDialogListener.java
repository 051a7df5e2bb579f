/*
 * Dismisses dialog 21, the notice PayClickListener shows when a record has an off_msg; the detail
 * stays open and nothing else happens.
 */
package com.baidu.personal.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The notice of an order that can no longer be paid is read.
 */
final class OffMsgDialogListener implements View.OnClickListener {

    private final TransDetailFragment fragment;

    OffMsgDialogListener(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(fragment.getActivity(), 21);
    }
}
