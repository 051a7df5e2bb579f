/*
 * Copies the amount field's text into the activity after every edit; only afterTextChanged does
 * any work.
 */
package com.baidu.balance;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed amount (yuan) for the checks and the withdraw request.
 */
final class AmountTextWatcher implements TextWatcher {

    private final WithdrawBalanceToBankActivity activity;

    AmountTextWatcher(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is stored raw and unchecked, so it may be empty or not a number, and every
        // reader of amount must validate it.
        activity.amount = s.toString();
    }
}
