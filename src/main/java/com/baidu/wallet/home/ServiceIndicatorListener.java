/*
 * Reuses the pay-code indicator logic unchanged for the service banner's row of dots.
 */
package com.baidu.wallet.home;

import android.widget.LinearLayout;

/**
 * Selects the dot of the service banner shown, as the pay-code banner's listener does.
 */
class ServiceIndicatorListener extends PaycodeIndicatorListener {

    ServiceIndicatorListener(WalletHomeActivityVip.ServiceSection section, LinearLayout indicators) {
        super(null, indicators);
    }
}
