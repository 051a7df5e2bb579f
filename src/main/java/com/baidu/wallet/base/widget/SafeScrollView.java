/*
 * A plain ScrollView, inflatable from XML, that the safe keyboard field scrolls so its chosen view
 * stays above the keypad.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 承载安全键盘输入框的滚动页面：键盘弹出时由输入框滚动它。
 */
public class SafeScrollView extends ScrollView {

    public SafeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
