/*
 * Click handler for each card row in the bank list.
 */
package com.baidu.balance;

import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * A card picked from the list (its tag is its index) becomes the selected one and the list closes.
 */
final class BankItemClickListener implements View.OnClickListener {

    private final WithdrawBalanceToBankActivity activity;

    BankItemClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row's tag must be an Integer index into bindCards, and that element must be a
        // BondCard, or the casts throw.
        activity.selectedCard = (CardData.BondCard) activity.bindCards.get((Integer) v.getTag());
        activity.selectedBankView.setText(((TextView) v).getText());
        // Passing selectedBankView reuses the activity's own click handling for that view, which
        // closes the list.
        activity.onClick(activity.selectedBankView);
    }
}
