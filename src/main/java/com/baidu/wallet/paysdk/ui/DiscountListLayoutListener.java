/*
 * Runs after every layout pass, so the divider follows the content as it grows or shrinks.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * The line over the confirm button shows only while the page's content is taller than its scroll
 * view, i.e. when content runs under the button.
 */
class DiscountListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final DiscountBaseActivity activity;

    DiscountListLayoutListener(DiscountBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View content = activity.findViewById(ResUtils.id(activity, "ebpay_scrollview_root_child"));
        // The content's direct parent is taken as the scroll view; e.g. content 1200px tall in a
        // 900px view shows the line, and 800px hides it.
        View scroll = (View) content.getParent();
        activity.mConfirmLayoutDivideLine.setVisibility(content.getHeight() > scroll.getHeight() ? View.VISIBLE
                : View.GONE);
    }
}
