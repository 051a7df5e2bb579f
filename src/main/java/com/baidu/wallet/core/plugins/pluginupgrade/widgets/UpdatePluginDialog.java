/*
 * Update prompt built from named resources. The constructor inflates the layout and looks up its
 * six views once, and the setters then fill text, visibility and click handling on those views.
 */
package com.baidu.wallet.core.plugins.pluginupgrade.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * Asks whether to download a plugin update: a title line with the version, the update notes, a
 * notice when not on Wi-Fi, and two buttons.
 */
public class UpdatePluginDialog extends Dialog {

    private final TextView leftTitle;
    private final TextView rightTitle;
    private final TextView content;
    private final TextView networkType;
    private final Button positiveButton;
    private final Button negativeButton;

    public UpdatePluginDialog(Context context) {
        // Style, layout and ids are resolved by name through ResUtils. If the layout lacks an id,
        // that field is null and the matching setter throws NullPointerException.
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        setContentView(ResUtils.layout(context, "wallet_base_update_plugin_dialog"));
        leftTitle = (TextView) findViewById(ResUtils.id(context, "update_left_title"));
        rightTitle = (TextView) findViewById(ResUtils.id(context, "update_right_title"));
        content = (TextView) findViewById(ResUtils.id(context, "update_content"));
        networkType = (TextView) findViewById(ResUtils.id(context, "update_network_type"));
        positiveButton = (Button) findViewById(ResUtils.id(context, "positive_btn"));
        negativeButton = (Button) findViewById(ResUtils.id(context, "negative_btn"));
    }

    public void setLeftTitleText(String text) {
        leftTitle.setText(text);
    }

    public void setRightTitleText(String text) {
        rightTitle.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setNetworkTyptViewVisibility(int visibility) {
        networkType.setVisibility(visibility);
    }

    public void setNetworkTypeText(String text) {
        networkType.setText(text);
    }

    public void setPositiveBtn(String text, final DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        // Clicking does not dismiss the dialog: the listener gets the dialog and BUTTON_POSITIVE
        // and closes it if needed. A null listener throws only when the button is clicked.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(UpdatePluginDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public void setNegativeBtn(int textId, final DialogInterface.OnClickListener listener) {
        // Unlike the positive button, this button takes its text as a string resource id.
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(UpdatePluginDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    public void setPositiveBtnEnable(boolean enabled) {
        // A disabled button ignores clicks, so its listener is not called.
        positiveButton.setEnabled(enabled);
    }
}
