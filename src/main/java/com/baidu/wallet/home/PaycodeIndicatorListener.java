/*
 * Keeps a row of dot views in step with a banner carousel: on each focus change, only the child at
 * the focused position is marked selected.
 */
package com.baidu.wallet.home;

import android.widget.LinearLayout;

import com.baidu.wallet.home.ui.widget.FocusImageViewGroup;

/**
 * Selects the dot of the pay-code banner shown.
 */
class PaycodeIndicatorListener implements FocusImageViewGroup.OnFocusListener {

    private final LinearLayout indicators;

    PaycodeIndicatorListener(WalletHomeActivityVip.PaycodeSection section, LinearLayout indicators) {
        this.indicators = indicators;
    }

    @Override
    public void onFocus(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            // A position outside the children, e.g. 5 with three dots, leaves every dot
            // unselected.
            indicators.getChildAt(i).setSelected(i == position);
        }
    }
}
