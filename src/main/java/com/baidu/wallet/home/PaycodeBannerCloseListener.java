/*
 * Close-button handler that takes the banner view from the button's tag, removes it from its
 * parent, and records in HomePreferences that banner group key is closed.
 */
package com.baidu.wallet.home;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.wallet.home.storage.HomePreferences;

/**
 * Closes the pay-code section's banner (the close button's tag) and keeps it closed.
 */
class PaycodeBannerCloseListener implements View.OnClickListener {

    /**
     * The banner group HomePreferences keeps closed: 1 the pay-code banner, 2 the service banner.
     */
    private final int key;

    PaycodeBannerCloseListener(WalletHomeActivityVip.PaycodeSection section) {
        this(1);
    }

    PaycodeBannerCloseListener(int key) {
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // The button's tag must hold the banner view, and that view must still be attached to a
        // parent.
        View banner = (View) v.getTag();
        ((ViewGroup) banner.getParent()).removeView(banner);
        HomePreferences.saveBannerState(v.getContext(), key, 1);
    }
}
