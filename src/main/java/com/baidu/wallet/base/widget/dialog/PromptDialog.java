/*
 * Adapts the platform's DialogInterface click listener to the View click listener taken by the
 * base prompt's button setters, so callers receive this dialog and the standard button constant.
 */
package com.baidu.wallet.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The prompt dialog the plugin screens create for their standard dialog ids; screens that cast it
 * to com.baidu.wallet.base.widget.PromptDialog get the same dialog.
 */
public class PromptDialog extends com.baidu.wallet.base.widget.PromptDialog {

    public PromptDialog(Context context) {
        super(context);
    }

    /**
     * A button whose listener hears this dialog and which button it was.
     */
    public void setPositiveBtn(int textId, DialogInterface.OnClickListener listener) {
        setPositiveBtn(textId, click(listener, DialogInterface.BUTTON_POSITIVE));
    }

    public void setNegativeBtn(int textId, DialogInterface.OnClickListener listener) {
        setNegativeBtn(textId, click(listener, DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * Each call makes a new wrapper that only forwards the tap. The listener must not be null,
     * since it is called without a check.
     */
    private View.OnClickListener click(final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(PromptDialog.this, which);
            }
        };
    }
}
