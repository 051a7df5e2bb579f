/*
 * Click handler on the transaction detail page that shows dialog 20 through the page's activity
 * with an empty message; what happens next is up to that dialog.
 */
package com.baidu.personal.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Close asks first (dialog 20).
 */
final class CloseClickListener implements View.OnClickListener {

    private final TransDetailFragment fragment;

    CloseClickListener(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeShowDialog(fragment.getActivity(), 20, "");
    }
}
