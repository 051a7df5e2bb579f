/*
 * Adds no behaviour to EditText; its one constructor takes the attributes a layout inflater
 * passes.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 插件页面里的输入框。
 */
public class PluginEditText extends EditText {

    public PluginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
