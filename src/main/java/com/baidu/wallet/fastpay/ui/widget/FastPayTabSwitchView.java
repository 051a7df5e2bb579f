/*
 * A row of two equal-width text tabs, with the first selected at the start. A click on the tab
 * that is not selected moves the selection and calls the matching listener method; a click on the
 * selected tab does nothing.
 */
package com.baidu.wallet.fastpay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 话费充值、流量充值两个页签；切到另一个页签时告诉监听者。
 */
public class FastPayTabSwitchView extends LinearLayout {

    public interface OnTabChangedListener {
        void onTab1Click();

        void onTab2Click();
    }

    private final TextView[] tabs = new TextView[2];
    private OnTabChangedListener listener;

    public FastPayTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = {"话费充值", "流量充值"};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i, so each click handler knows its own tab.
            final int index = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(names[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, DisplayUtils.dip2px(context, 12), 0, DisplayUtils.dip2px(context, 12));
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is the guard, so the listener fires only on a real change.
                    if (!v.isSelected()) {
                        select(index);
                        // Index 0 calls onTab1Click and index 1 calls onTab2Click. With no
                        // listener set, the tab still switches.
                        if (listener != null && index == 0) {
                            listener.onTab1Click();
                        } else if (listener != null) {
                            listener.onTab2Click();
                        }
                    }
                }
            });
            // Zero width with weight 1 gives each tab half the row.
            addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The first tab starts selected without calling the listener.
        select(0);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // Selected and unselected colours come from named resources looked up through
            // ResUtils.
            tabs[i].setTextColor(ResUtils.getColor(getContext(), i == index ? "bd_wallet_fp_txt_select" : "bd_wallet_fp_txt_default"));
        }
    }
}
