package com.baidu.wallet.base.widget.dialog;

import android.content.Context;

/**
 * The prompt dialog the plugin screens create for their standard dialog ids; screens that cast it
 * to com.baidu.wallet.base.widget.PromptDialog get the same dialog.
 */
public class PromptDialog extends com.baidu.wallet.base.widget.PromptDialog {

    public PromptDialog(Context context) {
        super(context);
    }
}
