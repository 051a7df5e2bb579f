/*
 * Text watcher for the SMS page's code field: after every edit it enables the next button when at
 * least one character is present and disables it when the field is empty. Only afterTextChanged
 * does anything.
 */
package com.baidu.paysdk.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Pay on the SMS page needs a code typed.
 */
class SmsCodeTextWatcher implements TextWatcher {

    private final PwdPaySmsActivity activity;

    SmsCodeTextWatcher(PwdPaySmsActivity activity) {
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
        activity.setNextButtonEnabled(!TextUtils.isEmpty(s));
    }
}
