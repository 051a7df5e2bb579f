/*
 * Runs three steps after each edit: base icon switching, then the activity's amount correction,
 * then the next-button state.
 */
package com.baidu.wallet.transfer;

import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 金额框：切换图标，小数最多两位，并更新“下一步”是否可点。
 */
class AmountTextWatcher extends TransferBaseActivity.TextIconWatcher {

    private final TransferAccountActivity activity;
    private final EditText editText;

    AmountTextWatcher(TransferAccountActivity activity, EditText editText, ImageView iconView, String iconName) {
        activity.super(editText, iconView, iconName);
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Runs before the button update, so the button state reflects the corrected text.
        activity.autoFixAmountText(editText);
        activity.updateNextButtonState();
    }
}
