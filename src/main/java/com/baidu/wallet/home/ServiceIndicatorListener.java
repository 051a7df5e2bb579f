package com.baidu.wallet.home;

import android.widget.LinearLayout;

import com.baidu.wallet.home.ui.widget.FocusImageViewGroup;

/**
 * Selects the dot of the service banner shown.
 */
class ServiceIndicatorListener implements FocusImageViewGroup.OnFocusListener {

    private final LinearLayout indicators;

    ServiceIndicatorListener(WalletHomeActivityVip.ServiceSection section, LinearLayout indicators) {
        this.indicators = indicators;
    }

    @Override
    public void onFocus(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setSelected(i == position);
        }
    }
}
