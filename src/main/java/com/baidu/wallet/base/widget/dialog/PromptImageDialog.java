/*
 * Reveals the view named dialog_image in the inherited prompt layout at construction. The layout
 * must contain that view, since findViewById is used without a check.
 */
package com.baidu.wallet.base.widget.dialog;

import android.content.Context;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * A prompt with a picture above its message.
 */
public class PromptImageDialog extends PromptDialog {

    public PromptImageDialog(Context context) {
        super(context);
        findViewById(ResUtils.id(context, "dialog_image")).setVisibility(View.VISIBLE);
    }
}
