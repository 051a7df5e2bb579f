/*
 * Builds a vertical, centred stack of an image, two tip lines and a button in code, and fills them
 * in with one call per state. The one-tip form delegates with a null second tip, which hides the
 * second line. Each call replaces the image, texts and click handler set before it.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面取不到内容时的占位：一张图、一到两行说明和一个按钮（如“重新加载”）。
 */
public class WalletBaseEmptyView extends LinearLayout {

    /**
     * Told when the button is tapped.
     */
    public interface EmptyBtnClickListener {
        void onBtnClick();
    }

    private final ImageView image;
    private final TextView tip1;
    private final TextView tip2;
    private final Button button;

    public WalletBaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        tip1 = new TextView(context);
        tip2 = new TextView(context);
        button = new Button(context);
        addView(image);
        addView(tip1);
        addView(tip2);
        addView(button);
    }

    public void showTip1_NextBtn(int imageRes, String tip, String btnText, EmptyBtnClickListener listener) {
        showTip1_Tip2_NextBtn(imageRes, tip, null, btnText, listener);
    }

    public void showTip1_Tip2_NextBtn(int imageRes, String tip, String secondTip, String btnText,
                                      final EmptyBtnClickListener listener) {
        image.setImageResource(imageRes);
        tip1.setText(tip);
        tip2.setText(secondTip);
        // Only null hides the line; an empty string keeps it visible but blank.
        tip2.setVisibility(secondTip == null ? GONE : VISIBLE);
        button.setText(btnText);
        // A fresh wrapper is installed on every call, so only the latest listener hears taps.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick();
            }
        });
    }
}
