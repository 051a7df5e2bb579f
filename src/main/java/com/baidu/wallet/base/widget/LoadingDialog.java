/*
 * Dialog showing the wallet loading layout, whose message text can be set after creation.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 加载中对话框。
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        setContentView(ResUtils.layout(context, "wallet_base_loading_dialog"));
        // setMessage needs the layout to contain loading_msg; otherwise this is null.
        messageView = (TextView) findViewById(ResUtils.id(context, "loading_msg"));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
