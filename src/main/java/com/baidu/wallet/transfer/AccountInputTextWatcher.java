/*
 * Runs the base icon switching first, then has the activity re-evaluate the next button for the
 * new payee text.
 */
package com.baidu.wallet.transfer;

import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 收款账户输入框：切换图标，并更新“下一步”是否可点。
 */
class AccountInputTextWatcher extends TransferBaseActivity.TextIconWatcher {

    private final TransferAccountActivity activity;

    AccountInputTextWatcher(TransferAccountActivity activity, EditText editText, ImageView iconView, String iconName) {
        // A qualified super call: the activity becomes the outer instance of the inner
        // TextIconWatcher.
        activity.super(editText, iconView, iconName);
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        activity.updateNextButtonState();
    }
}
