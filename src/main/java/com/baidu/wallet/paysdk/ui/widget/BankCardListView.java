/*
 * Builds one row per bound card into a given LinearLayout and keeps the rows in step with the
 * current PayPrice. bindData inflates the rows and then calls update. update stores the price and
 * sets each row's fade and tick. onClick reads that stored price to either report the tapped row's
 * index or show easyTip. Rows only get a click listener inside bindData, which always calls update
 * afterwards, so onClick finds a price in place.
 */
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

/**
 * 支付方式页的已绑卡列表：选中的卡打勾；银行卡不可用于本次支付时整列置灰，点击时提示原因。
 */
public class BankCardListView implements View.OnClickListener {

    /**
     * Told the index of the card row tapped.
     */
    public interface OnCardSelectedListener {
        void onCardSelected(int index);
    }

    private final Context context;
    private final LinearLayout container;
    private final OnCardSelectedListener listener;
    private PayRequest.PayPrice price;

    public BankCardListView(Context context, LinearLayout container, OnCardSelectedListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    /**
     * Clears all rows first, so a second call replaces the list rather than adding to it. A null
     * cards array leaves the container empty. Each row's bankcard_layout carries its position as
     * an Integer tag, which onClick hands to the listener.
     */
    public void bindData(CardData.BondCard[] cards, PayRequest.PayPrice price) {
        container.removeAllViews();
        for (int i = 0; cards != null && i < cards.length; i++) {
            View row = LayoutInflater.from(context).inflate(ResUtils.layout(context, "ebpay_pwdpay_payment_select_item"),
                    container, false);
            ((TextView) row.findViewById(ResUtils.id(context, "bankcard_name"))).setText(cards[i].getCardDesc(context));
            View card = row.findViewById(ResUtils.id(context, "bankcard_layout"));
            card.setTag(i);
            card.setOnClickListener(this);
            container.addView(row);
        }
        update(price, cards);
    }

    /**
     * Ticks the card the split pays with and greys the list when no card can pay.
     */
    public void update(PayRequest.PayPrice price, CardData.BondCard[] cards) {
        this.price = price;
        // Works over the container's rows, and row i is the card at index i because bindData adds
        // them in array order.
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // When easypay is off, every row fades to 0.4 alpha and none is ticked. Otherwise only
            // the row at bankCardSelectedIdx gets ebpay_pwdpay_radio_sel, and the rest get
            // resource 0, which clears the image. An index outside the rows ticks none.
            row.setAlpha(price.easypayIsEnable ? 1.0f : 0.4f);
            ((ImageView) row.findViewById(ResUtils.id(context, "bankcard_select"))).setImageResource(
                    price.easypayIsEnable && i == price.bankCardSelectedIdx
                            ? ResUtils.drawable(context, "ebpay_pwdpay_radio_sel") : 0);
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled list still takes taps, but only to explain itself with easyTip; the listener
        // hears nothing.
        if (price.easypayIsEnable) {
            listener.onCardSelected((Integer) v.getTag());
        } else {
            GlobalUtils.toast(context, price.easyTip);
        }
    }
}
