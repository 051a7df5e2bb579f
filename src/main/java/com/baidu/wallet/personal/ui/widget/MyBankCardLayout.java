/*
 * Each setData call clears the column and rebuilds one clickable row per card. Every row is tagged
 * with its index, so one shared listener can tell which card was tapped.
 */
package com.baidu.wallet.personal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.List;

/**
 * 我的银行卡：每张卡一行（银行、卡种、尾号），行上标着卡在列表中的位置。
 */
public class MyBankCardLayout extends LinearLayout {

    public MyBankCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the cards of a signed-in user; a signed-out one sees none.
     */
    public void setData(boolean isLogin, List<CardData.BondCard> cards, OnClickListener cardClickListener) {
        removeAllViews();
        // This is 15dp in pixels. Each row gets 15 on its sides and 30 above and below inside,
        // plus a 15 margin on top and on both sides outside.
        int padding = DisplayUtils.dip2px(getContext(), 15);
        // isLogin is tested first, so cards may be null when the user is signed out; when signed
        // in, cards is read on every pass.
        for (int i = 0; isLogin && i < cards.size(); i++) {
            TextView row = new TextView(getContext());
            row.setText(cards.get(i).getCardDesc(getContext()));
            row.setTextColor(ResUtils.getColor(getContext(), "bd_wallet_white"));
            // Card type 1 gets the dark red background; any other type gets the blue one.
            row.setBackgroundColor(ResUtils.getColor(getContext(), cards.get(i).card_type == 1 ? "ebpay_red_dark"
                    : "bd_wallet_blue"));
            row.setPadding(padding, padding * 2, padding, padding * 2);
            // The boxed index, for example 0 for the first card, lets the listener read the
            // position back through getTag.
            row.setTag(i);
            row.setOnClickListener(cardClickListener);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, padding, padding, 0);
            addView(row, params);
        }
    }
}
