/*
 * Ties the cursor visibility of the phone field to its focus, so the cursor is hidden whenever
 * another view holds focus.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;

/**
 * 号码输入框有焦点时显示光标。
 */
final class PhoneFocusChangeListener implements View.OnFocusChangeListener {

    private final TrafficFragment fragment;

    PhoneFocusChangeListener(TrafficFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.phoneEdit.setCursorVisible(hasFocus);
    }
}
