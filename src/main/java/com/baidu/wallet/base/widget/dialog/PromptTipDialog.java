/*
 * Hides the negative button at construction. setTitleMessage forwards its text to the inherited
 * setTitleText.
 */
package com.baidu.wallet.base.widget.dialog;

import android.content.Context;

/**
 * A tip with a headline over its message and one button.
 */
public class PromptTipDialog extends PromptDialog {

    public PromptTipDialog(Context context) {
        super(context);
        hideNegativeButton();
    }

    public void setTitleMessage(String title) {
        setTitleText(title);
    }
}
