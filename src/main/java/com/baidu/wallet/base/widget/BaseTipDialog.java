/*
 * A tip dialog whose subclasses can place their own views just below the message text.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 说明框：标题、子类加入的内容和一个按钮。
 */
public class BaseTipDialog extends PromptTipDialog {

    protected LayoutInflater mInflater;

    public BaseTipDialog(Context context) {
        super(context);
    }

    /**
     * Puts the view under the message.
     */
    public void addContentView(View view) {
        // Requires the dialog's layout to contain dialog_msg.
        View message = findViewById(ResUtils.id(mContext, "dialog_msg"));
        ViewGroup box = (ViewGroup) message.getParent();
        // Each view is inserted right after the message, so views added one after another appear
        // in reverse order: adding A and then B shows message, B, A.
        box.addView(view, box.indexOfChild(message) + 1);
    }
}
