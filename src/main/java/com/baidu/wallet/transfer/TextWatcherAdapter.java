/*
 * The icon is switched in onTextChanged, not afterTextChanged, which leaves afterTextChanged and
 * beforeTextChanged empty for subclasses to override. The icon's tag records which state is
 * showing.
 */
package com.baidu.wallet.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 什么也不做的 TextWatcher；给了输入框和图标时，与 TextIconWatcher 一样在删除图标与默认图标间切换。
 */
class TextWatcherAdapter implements TextWatcher {

    private EditText editText;
    private ImageView iconView;
    private String iconName;

    TextWatcherAdapter() {
    }

    TextWatcherAdapter(EditText editText, ImageView iconView, String iconName) {
        this.editText = editText;
        this.iconView = iconView;
        this.iconName = iconName;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The no-argument constructor leaves iconView null, so every callback returns here.
        if (iconView == null) {
            return;
        }
        // All three conditions must hold. For example, text set by code while focus is elsewhere
        // keeps the default icon.
        boolean delete = s.length() > 0 && editText.isEnabled() && editText.hasFocus();
        String icon = delete ? "wallet_base_delete" : iconName;
        // An empty or null iconName sets resource 0, which leaves the icon blank.
        iconView.setImageResource(TextUtils.isEmpty(icon) ? 0 : ResUtils.drawable(iconView.getContext(), icon));
        // The tag is "delete" or an empty string, matching the icon just set.
        iconView.setTag(delete ? "delete" : "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
