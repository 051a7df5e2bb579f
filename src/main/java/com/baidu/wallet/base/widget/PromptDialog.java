/*
 * Prompt dialog built from the wallet prompt layout. The constructor gives the positive, negative
 * and close buttons a shared listener that only dismisses. The setters for each button show it and
 * replace that listener with the caller's, which then has to dismiss the dialog itself if it
 * should close. DialogBtnFunc callbacks are wrapped into click listeners that receive this dialog.
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.paysdk.ui.DialogBtnFunc;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 提示框：可选标题、消息、确定与取消按钮、右上角关闭。未设置监听的按钮点击后关闭对话框。
 */
public class PromptDialog extends Dialog {

    protected final Context mContext;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private View closeButton;

    public PromptDialog(Context context) {
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
        mContext = context;
        setContentView(ResUtils.layout(context, "wallet_base_prompt_dialog"));
        titleView = (TextView) findViewById(ResUtils.id(context, "dialog_title"));
        messageView = (TextView) findViewById(ResUtils.id(context, "dialog_msg"));
        positiveButton = (Button) findViewById(ResUtils.id(context, "positive_btn"));
        negativeButton = (Button) findViewById(ResUtils.id(context, "negative_btn"));
        closeButton = findViewById(ResUtils.id(context, "dialog_close"));
        // This default stays until a setter replaces it, and the close button always keeps it.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        positiveButton.setOnClickListener(dismiss);
        negativeButton.setOnClickListener(dismiss);
        closeButton.setOnClickListener(dismiss);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveBtn(View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        // The dismiss default is replaced; a null listener leaves the button doing nothing when
        // clicked.
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveBtn(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        // The text is set first, then the listener overload shows the button.
        setPositiveBtn(listener);
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        setPositiveBtn(listener);
    }

    public void setNegativeBtn(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setVisibility(View.VISIBLE);
        // As with the positive button, the caller's listener replaces dismiss.
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeBtn(CharSequence text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveBtn(int textId, DialogBtnFunc func) {
        setPositiveBtn(textId, onClick(func));
    }

    public void setPositiveBtn(CharSequence text, DialogBtnFunc func) {
        setPositiveBtn(text, onClick(func));
    }

    public void setNegativeBtn(int textId, DialogBtnFunc func) {
        setNegativeBtn(textId, onClick(func));
    }

    private View.OnClickListener onClick(final DialogBtnFunc func) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The function gets this dialog, so it can dismiss it or read it.
                func.OnClick(PromptDialog.this);
            }
        };
    }

    public void hideNegativeButton() {
        // Hiding only changes visibility; the listener stays for a later show.
        negativeButton.setVisibility(View.GONE);
    }

    public void hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
    }

    public void showCloseBtn(boolean show) {
        // Only visibility is set; the close button keeps its dismiss listener.
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
