/*
 * Keeps a phone-number field formatted while it is edited: a watcher set up in the constructor
 * rebuilds the text from its digits after every change and writes it back only when the result
 * differs.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 手机号输入框：只留数字，最多 11 位，按 3-4-4 加空格（"138 0013 8000"）。
 */
public class CustomAutoTextView extends AutoCompleteTextView {

    public CustomAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are dropped with the other non-digits, so text that is already grouped
                // rebuilds to itself.
                StringBuilder spaced = new StringBuilder(s.toString().replaceAll("[^0-9]", ""));
                spaced.setLength(Math.min(spaced.length(), 11));
                if (spaced.length() > 7) {
                    // The later space goes in first so that inserting at index 3 does not shift
                    // it: 13800138000 becomes 1380013 8000, then 138 0013 8000.
                    spaced.insert(7, ' ');
                }
                if (spaced.length() > 3) {
                    spaced.insert(3, ' ');
                }
                // Writing back runs this watcher again; the equality check ends that second pass.
                if (!spaced.toString().equals(s.toString())) {
                    s.replace(0, s.length(), spaced);
                }
            }
        });
    }
}
