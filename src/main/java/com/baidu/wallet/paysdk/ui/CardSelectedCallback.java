/*
 * Stores a new split for the chosen index on SelectPayWayActivity, then refreshes the page.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.ui.widget.BankCardListView;

/**
 * A card row chosen on the pay way page: the split is recalculated with that card, keeping balance
 * or credit as chosen.
 */
class CardSelectedCallback implements BankCardListView.OnCardSelectedListener {

    private final SelectPayWayActivity activity;

    CardSelectedCallback(SelectPayWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardSelected(int index) {
        // Balance or credit stays in only if the current split already holds a positive amount of
        // it; e.g. balance "5.00" with credit "0" keeps balance only.
        activity.mPayPrice = activity.mPayRequest.calcPayPrice(activity,
                StringUtils.isAmountMoreThanZero(activity.mPayPrice.balancePayAmount),
                StringUtils.isAmountMoreThanZero(activity.mPayPrice.creditPayAmount), index);
        activity.refreshAfterCalc();
    }
}
