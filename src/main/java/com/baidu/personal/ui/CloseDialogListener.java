/*
 * Handles the confirm button of dialog 20 on the transaction detail: it dismisses that dialog
 * first, then sends the fragment's close request.
 */
package com.baidu.personal.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Closing confirmed: the order is closed.
 */
final class CloseDialogListener implements View.OnClickListener {

    private final TransDetailFragment fragment;

    CloseDialogListener(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(fragment.getActivity(), 20);
        fragment.requestCloseTrans();
    }
}
