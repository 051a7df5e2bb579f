/*
 * Pay button on the transaction detail, which picks its path from the record's off_msg.
 */
package com.baidu.personal.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Pays the order (or receives the money), unless it was taken off sale: then its notice shows
 * (dialog 21).
 */
final class PayClickListener implements View.OnClickListener {

    private final TransDetailFragment fragment;

    PayClickListener(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null or empty off_msg lets startPay run. Any text instead shows dialog 21 with an
        // empty message and leaves the order untouched.
        if (TextUtils.isEmpty(fragment.transRecord.off_msg)) {
            fragment.startPay();
        } else {
            GlobalUtils.safeShowDialog(fragment.getActivity(), 21, "");
        }
    }
}
