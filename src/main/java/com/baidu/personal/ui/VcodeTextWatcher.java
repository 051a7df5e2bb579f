/*
 * Keeps the SMS page's next button enabled only while the code field has text. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.baidu.personal.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The next button waits for a code.
 */
final class VcodeTextWatcher implements TextWatcher {

    private final TransferRecvSmsActivity activity;

    VcodeTextWatcher(TransferRecvSmsActivity activity) {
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
        // This runs on every edit, so clearing the field disables the button again.
        activity.nextButton.setEnabled(s.length() > 0);
    }
}
