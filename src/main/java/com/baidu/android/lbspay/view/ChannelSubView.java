/*
 * Shows one coupon row in the cashier list. On construction it inflates its layout into itself,
 * looks up the name and value text views, and fixes its full width, height and background.
 * initData then copies a coupon's description and amount into those views. Both constructors share
 * initView, so the views exist before initData can run.
 */
package com.baidu.android.lbspay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.lbspay.network.NewCashierContent;
import com.baidu.wallet.core.utils.ResUtils;

public class ChannelSubView extends RelativeLayout {
    private View layoutView;
    private TextView mCounponValue;
    private TextView mCouponName;

    public ChannelSubView(Context context) {
        super(context);
        initView();
    }

    public ChannelSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout and view ids are resolved by name at runtime through ResUtils. With
        // attachToRoot set to true, the inflated layout becomes a child of this view.
        this.layoutView = inflater.inflate(ResUtils.layout(getContext(), "lbspay_channelsubview"), this, true);
        this.mCouponName = (TextView) this.layoutView.findViewById(ResUtils.id(getContext(), "paysdk_id_coupon_tv_name"));
        this.mCounponValue = (TextView) this.layoutView.findViewById(ResUtils.id(getContext(), "paysdk_id_coupon_tv_value"));
        float height = ResUtils.getDimension(getContext(), "lbspay_cashier_item_height");
        // The fixed height is truncated to int, so 48.6 becomes 48.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
        setBackgroundDrawable(ResUtils.getDrawable(getContext(), "lbspay_bg_list_item"));
    }

    /**
     * A null coupon leaves the current text untouched. Each text view is checked on its own
     * because the lookup by id may have found nothing.
     */
    public void initData(NewCashierContent.CashierChannelCoupon cashierChannelCoupon) {
        if (cashierChannelCoupon != null) {
            if (this.mCouponName != null) {
                this.mCouponName.setText(cashierChannelCoupon.getDesc());
            }
            if (this.mCounponValue != null) {
                this.mCounponValue.setText(cashierChannelCoupon.getAmount());
            }
        }
    }
}
