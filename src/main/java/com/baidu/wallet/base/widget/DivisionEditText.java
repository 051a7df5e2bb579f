/*
 * Formats a numeric field into groups as it changes: the field watches itself and rewrites its
 * text with spaces. Every other watcher is wrapped so it sees only real edits, not that rewrite.
 * The grouping follows the view type or the phone input type, and formatting can be switched off.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 分段显示的数字输入框：卡号每四位、手机号按 3-4-4 加空格；getRealText 取去掉空格的内容。
 */
public class DivisionEditText extends SafeKeyBoardEditText implements TextWatcher {

    private boolean formatEnable = true;
    private int viewType;
    /**
     * True only while afterTextChanged is writing the regrouped text back.
     */
    private boolean regrouping;

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    /**
     * The other watchers hear the user's edits, not the regrouping of the same digits.
     */
    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        // The field's own watcher is added unwrapped, because it must run on its own rewrite to
        // reach the equality check and stop.
        super.addTextChangedListener(watcher == this ? watcher : new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!regrouping) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!regrouping) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            public void afterTextChanged(Editable s) {
                if (!regrouping) {
                    watcher.afterTextChanged(s);
                }
            }
        });
    }

    public void setFormatEnable(boolean enable) {
        formatEnable = enable;
    }

    /**
     * 13: a mobile number, grouped 3-4-4; other types group by four.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Whether the system input method comes up when the field takes focus.
     */
    public void setShowInputMethod(boolean show) {
        setShowSoftInputOnFocus(show);
    }

    /**
     * The system keyboard instead of the safe keyboard.
     */
    public void setShowSystemKeyBoard(boolean show) {
        setUseSafeKeyBoard(!show);
    }

    public String getRealText() {
        return getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatEnable) {
            return;
        }
        // Only spaces are stripped; any other character is kept and grouped like a digit.
        String digits = s.toString().replace(" ", "");
        // Grouping is 3-4-4 if either the view type is 13 or the input type's class is phone.
        boolean phone = viewType == 13 || (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Example: a phone number gets spaces before indexes 3 and 7; a card gets them before
            // 4, 8, 12 and so on, so 6222021234567890 becomes 6222 0212 3456 7890.
            if (i > 0 && (phone ? i == 3 || i == 7 : i % 4 == 0)) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            // The replace re-enters this method while the flag is still set; the inner pass finds
            // the text equal and returns, and the wrapped watchers skip both passes.
            regrouping = true;
            s.replace(0, s.length(), grouped);
            regrouping = false;
        }
    }
}
