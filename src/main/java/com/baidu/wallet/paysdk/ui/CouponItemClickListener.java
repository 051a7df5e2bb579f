/*
 * Shared by the discount rows; everything it needs comes from the DiscountViewTag set on the
 * clicked view.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * A discount row: a disabled one says why, an enabled one is recalculated toggled.
 */
class CouponItemClickListener implements View.OnClickListener {

    private final DiscountBaseActivity activity;

    CouponItemClickListener(DiscountBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Precondition: every row given this listener carries a DiscountViewTag, or the next line
        // fails.
        DiscountBaseActivity.DiscountViewTag tag = (DiscountBaseActivity.DiscountViewTag) v.getTag();
        if (tag.isEnable) {
            activity.doCalcPayAmount(tag);
        } else {
            GlobalUtils.toast(activity, tag.disbaleTips);
        }
    }
}
