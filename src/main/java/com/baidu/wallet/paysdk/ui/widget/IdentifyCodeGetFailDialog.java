/*
 * A PromptDialog whose title and message come from string resources at construction. The negative
 * button is hidden, so the user has only the positive one to close it.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;

import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Explains what to do when the SMS code does not arrive.
 */
public class IdentifyCodeGetFailDialog extends PromptDialog {

    public IdentifyCodeGetFailDialog(Context context) {
        super(context);
        setTitleText(ResUtils.getString(context, "ebpay_sms_not_received_title"));
        setMessage(ResUtils.getString(context, "ebpay_sms_not_received_tips"));
        hideNegativeButton();
    }
}
