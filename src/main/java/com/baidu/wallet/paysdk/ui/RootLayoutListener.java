/*
 * Reuses the height check unchanged; the constructor accepts this activity because
 * SelectPayWayActivity is a DiscountBaseActivity.
 */
package com.baidu.wallet.paysdk.ui;

/**
 * The pay way page's line over the confirm button, as on the discount page.
 */
class RootLayoutListener extends DiscountListLayoutListener {

    RootLayoutListener(SelectPayWayActivity activity) {
        super(activity);
    }
}
