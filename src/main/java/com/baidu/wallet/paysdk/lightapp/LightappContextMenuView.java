/*
 * Vertical menu panel on a white background that rebuilds itself from a list of BdMenuItem
 * entries: one text row per entry, with the entry's icon at its start, and a tap forwarded to that
 * entry's own click().
 */
package com.baidu.wallet.paysdk.lightapp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.List;

/**
 * The light-app browser's menu: one row per entry, icon and title.
 */
public class LightappContextMenuView extends LinearLayout {

    public LightappContextMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ResUtils.getColor(context, "bd_wallet_white"));
    }

    /**
     * Removes earlier rows first, so a second call replaces the menu rather than appending to it;
     * an empty list leaves the panel empty.
     */
    public void layoutMenu(List<BdMenuItem> items) {
        removeAllViews();
        // 12dp converted to pixels for this screen, used for the icon gap and every padding; the
        // right side gets twice that, e.g. 24dp.
        int padding = DisplayUtils.dip2px(getContext(), 12);
        for (final BdMenuItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextColor(ResUtils.getColor(getContext(), "bd_wallet_text_dark"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(padding, padding, padding * 2, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.click();
                }
            });
            addView(row);
        }
    }
}
