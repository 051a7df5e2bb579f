/*
 * Shows the order summary with selectable activity discounts and coupons, and the resulting final
 * price and saving. The rows are rebuilt from calcResponse, first taken from the cached pay
 * response or the saved state; tapping an enabled row toggles it and sends a CalcPaymentBean
 * request, whose reply replaces calcResponse and rebuilds the rows. The loading progress bar
 * doubles as a busy flag that blocks further taps until a result or failure arrives. The pay
 * button calls PayController.onDiscountConfirmed and closes the screen, as does a failed start-up
 * check.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.paysdk.beans.CalcPaymentBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;

/**
 * 订单和优惠信息展示页
 * 
 */
public class OrderHomeActivity extends SelectPayActivity {

    private TextView goodsNameView;
    private TextView originPriceView;
    private TextView spNameView;
    private TextView orderNoView;
    private LinearLayout discountLayout;
    private TextView finalPriceView;
    /**
     * Visible while a calculation request is running: isLoading reads it and refreshFinalPrice
     * hides it again.
     */
    ProgressBar loadingProgress;
    private TextView saveTipView;

    private Button payButton;

    private DirectPayContentResponse payResponse;
    /**
     * Latest calculation from the server, holding the activity and coupon lists and the final
     * amount; it is also saved across recreation and handed to mPayReq after each rebuild.
     */
    CalcPaymentResponse calcResponse;

    /**
     * Stored as the row view's tag so the click handler and updateDiscountState can find which
     * list entry the row shows and its state.
     */
    static class DiscountTag {
        /** 1：活动优惠；2：优惠券 */
        int type;
        /**
         * Position in the server list (activity_list or coupon_list), kept even when null entries
         * are skipped.
         */
        int index;
        boolean enabled;
        boolean selected;

        public DiscountTag(int type, int index, boolean enabled, boolean selected) {
            this.type = type;
            this.index = index;
            this.enabled = enabled;
            this.selected = selected;
        }
    }

    /**
     * Each row is 50 dp high with a 1 dp bottom margin; the click handler ignores taps while a
     * calculation runs or when the row is disabled.
     */
    private LinearLayout createDiscountView(LayoutInflater inflater, DiscountTag tag) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2px(getActivity(), 50.0F));
        layoutParams.bottomMargin = DisplayUtils.dip2px(getActivity(), 1.0F);
        LinearLayout item =
                (LinearLayout) inflater.inflate(ResUtils.layout(getActivity(), "ebpay_layout_discount_item"), null);
        item.setLayoutParams(layoutParams);
        item.setTag(tag);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading()) {
                    return;
                }
                DiscountTag discountTag = (DiscountTag) v.getTag();
                if (!discountTag.enabled) {
                    return;
                }
                // The row shows the choice at once, with the amount of the entry at the tag's
                // index; the server's calculation (request 16) then rebuilds the rows and the final
                // price, and a failure rebuilds them from the last one.
                discountTag.selected = !discountTag.selected;
                PayData.BaseDiscount[] discountList =
                        discountTag.type == 2 ? calcResponse.coupon_list : calcResponse.activity_list;
                updateDiscountState((LinearLayout) v, discountList[discountTag.index].discount_amount);
                loadingProgress.setVisibility(View.VISIBLE);
                CalcPaymentBean calcBean = (CalcPaymentBean) PayBeanFactory.getInstance().getBean(getActivity(), 16,
                        "OrderHomeActivity");
                // The selection is sent as "1" or "0" together with the discount type and the
                // index into the server list.
                calcBean.setDiscountParams(discountTag.type, discountTag.index, discountTag.selected ? "1" : "0");
                calcBean.setResponseCallback(OrderHomeActivity.this);
                calcBean.execBean();
            }
        });

        return item;
    }

    /**
     * Binds the order fields from mPayReq and the cached service name; mPayReq must already be
     * checked as valid.
     */
    private void initViews() {
        setContentView(ResUtils.layout(getActivity(), "ebpay_activity_order_home"));
        initActionBar("ebpay_order_confirm");

        goodsNameView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_goods_name"));
        goodsNameView.setText(mPayReq.mGoodName);
        originPriceView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_origin_price"));
        // The order price is held in fen and shown in yuan through fen2Yuan.
        originPriceView.setText(String.format(ResUtils.getString(getActivity(), "ebpay_yuan"),
                StringUtils.fen2Yuan(mPayReq.getOrderPrice())));
        spNameView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_sp_name"));
        spNameView.setText(PayDataCache.getInstance().getSpName());
        orderNoView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_order_no"));
        orderNoView.setText(mPayReq.mOrderNo);
        discountLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "ebpay_discount_layout"));
        finalPriceView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_final_price_tip"));
        loadingProgress = (ProgressBar) findViewById(ResUtils.id(getActivity(), "loading_progress"));
        saveTipView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_save_tip"));
        payButton = (Button) findViewById(ResUtils.id(getActivity(), "ebpay_to_pay"));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the current discounts, already stored in mPayReq by refreshDiscounts,
                // and leaves the screen.
                PayController.getInstance().onDiscountConfirmed();
                finish();
            }
        });
    }

    private void setDiscountTitle(LinearLayout discount, String title) {
        TextView discountTitle = (TextView) discount.findViewById(ResUtils.id(getActivity(), "ebpay_discount_title"));
        discountTitle.setText(title);
    }

    /**
     * Adds one row per non-null entry of a list; a null or empty list adds nothing.
     */
    private void addDiscounts(PayData.BaseDiscount[] discountList, int discountType) {
        if (discountList == null || discountList.length < 1) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < discountList.length; i++) {
            if (discountList[i] == null) {
                continue;
            }
            // The loop index i, not a row count, goes into the tag, so a skipped null entry does
            // not shift later indexes.
            LinearLayout discount = createDiscountView(inflater,
                    new DiscountTag(discountType, i, discountList[i].getEnable(), discountList[i].getSelected()));
            setDiscountTitle(discount, discountList[i].description);
            if (discountType == 2) {
                // Only coupons (type 2) carry an expiry time; activity discounts pass null to hide
                // it.
                setExpireTime(discount, ((PayData.Coupon) discountList[i]).expire_time);
            } else {
                setExpireTime(discount, null);
            }
            updateDiscountState(discount, discountList[i].discount_amount);
            discountLayout.addView(discount);
        }
    }

    /**
     * @param discount
     * @param expireTime
     *            null：不显示过期时间；例如活动优惠，满减等；
     */
    private void setExpireTime(LinearLayout discount, String expireTime) {
        TextView discountExpiration =
                (TextView) discount.findViewById(ResUtils.id(getActivity(), "ebpay_discount_expiration"));
        // Rows are freshly inflated on every rebuild, so the hidden label never needs to be made
        // visible again.
        if (expireTime == null) {
            discountExpiration.setVisibility(View.GONE);
        } else {
            discountExpiration.setText(String.format(
                    ResUtils.getString(getActivity(), "ebpay_overdue_tip"), expireTime));
        }
    }

    /**
     * Also tells the user a calculation is in progress when it returns true.
     */
    final boolean isLoading() {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "ebpay_calc_payment_loading"));
            return true;
        }
        return false;
    }

    /**
     * Clears every row and rebuilds both lists from calcResponse, so a row toggled locally shows
     * the server's state afterwards.
     */
    private void refreshDiscounts() {
        if (discountLayout != null) {
            if (discountLayout.getChildCount() > 0) {
                discountLayout.removeAllViews();
            }

            // Without any discount or coupon nothing is rebuilt, and the final price and mPayReq
            // are left as they are.
            if (payResponse.pay.hasDiscountOrCoupon()) {

                addDiscounts(calcResponse.activity_list,
                        1);
                addDiscounts(calcResponse.coupon_list,
                        2);
                refreshFinalPrice();
                // Keeps the request in step with the calculation that is shown.
                mPayReq.setCalcPayment(calcResponse);

            }
        }
    }

    /**
     * An empty or null amount shows no text; otherwise the amount is formatted in yuan.
     */
    private void setDiscountAmount(LinearLayout discount, String amount) {
        SpannableStringBuilder discountAmountText = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(amount)) {
            discountAmountText = new SpannableStringBuilder(String.format(
                    ResUtils.getString(getActivity(), "ebpay_discount_yuan"),
                    StringUtils.fen2Yuan(amount)));
            // The orange span stops one character before the end, leaving the last character
            // uncoloured.
            discountAmountText.setSpan(
                    new ForegroundColorSpan(ResUtils.getColor(getActivity(), "ebpay_text_orange")), 0,
                    discountAmountText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView discountView = (TextView) discount.findViewById(ResUtils.id(getActivity(), "ebpay_discount"));
        discountView.setText(discountAmountText);
    }

    /**
     * easypay_amount is in fen; the colour and size spans cover index 5 up to the second-to-last
     * character, so the first five characters and the last keep the normal style.
     */
    private void refreshFinalPrice() {
        BigDecimal finalPrice = new BigDecimal(calcResponse.easypay_amount);

        SpannableStringBuilder finalPriceText =
                new SpannableStringBuilder(String.format(
                        ResUtils.getString(getActivity(), "ebpay_final_price"),
                        StringUtils.fen2Yuan(finalPrice.toString())));
        finalPriceText.setSpan(
                new ForegroundColorSpan(ResUtils.getColor(getActivity(), "ebpay_text_orange")), 5,
                finalPriceText.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        finalPriceText.setSpan(new AbsoluteSizeSpan(24, true), 5, finalPriceText.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        finalPriceView.setText(finalPriceText);

        // The saving is the order price minus the final price, e.g. 10000 fen less 8500 fen gives
        // 1500 fen, shown through fen2Yuan; zero or a negative result hides the tip.
        BigDecimal saveTip = new BigDecimal(mPayReq.getOrderPrice()).subtract(finalPrice);
        if (saveTip.compareTo(BigDecimal.ZERO) > 0) {
            saveTipView.setVisibility(View.VISIBLE);
            saveTipView.setText(String.format(ResUtils.getString(getActivity(), "ebpay_save_tip"),
                    StringUtils.fen2Yuan(saveTip.toString())));
        } else {
            saveTipView.setVisibility(View.GONE);
        }
        // Hiding the bar ends the busy state and lets rows be tapped again.
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * 更新优惠项状态
     * 
     */
    final void updateDiscountState(LinearLayout discount, String amount) {
        DiscountTag tag = (DiscountTag) discount.getTag();

        // 不管是否可用，默认金额为空
        setDiscountAmount(discount, null);
        TextView discountTitle = (TextView) discount.findViewById(ResUtils.id(getActivity(), "ebpay_discount_title"));
        ImageView discountCheck = (ImageView) discount.findViewById(ResUtils.id(getActivity(), "ebpay_discount_check"));

        // A disabled row gets a grey title and disabled check icon; an enabled row shows the
        // amount only when selected, since the amount was cleared above.
        if (!tag.enabled) {
            discountTitle.setTextColor(ResUtils.getColor(getActivity(), "bd_wallet_pwdpay_light_gray"));
            discountCheck.setImageResource(ResUtils.drawable(getActivity(), "ebpay_pwdpay_check_disable"));
        } else {
            discountTitle.setTextColor(ResUtils.getColor(getActivity(), "ebpay_text_normal"));
            if (tag.selected) {
                discountCheck.setImageResource(ResUtils.drawable(getActivity(), "ebpay_pwdpay_check_sel"));
                setDiscountAmount(discount, amount);
            } else {
                discountCheck.setImageResource(ResUtils.drawable(getActivity(), "ebpay_pwdpay_check_bg"));
            }
        }
    }

    /**
     * The superclass reacts first, then the rows are rebuilt.
     */
    @Override
    public void handleFailure(int requestCode, int errorCode, String responseMessage) {
        super.handleFailure(requestCode, errorCode, responseMessage);
        refreshDiscounts();
    }

    @Override
    public void handleResponse(int requestCode, Object responseObject, String responseMessage) {
        // 计算能使用的优惠
        if (requestCode == 16) {
            // Replaces the calculation wholesale; refreshDiscounts then rebuilds rows, price and
            // mPayReq from it.
            calcResponse = (CalcPaymentResponse) responseObject;
            refreshDiscounts();
        }
    }

    /**
     * Back press shows dialog 4 through showBaseDialog instead of finishing right away.
     */
    @Override
    public void onBackPressed() {
        showBaseDialog(4, "");
    }

    /**
     * Leaves through onDiscountConfirmed and finish when either the cached pay response or mPayReq
     * is missing or invalid; otherwise builds the views and the first set of rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payResponse = PayDataCache.getInstance().getPayResponse();
        if (payResponse == null || !payResponse.checkResponseValidity()) {
            PayController.getInstance().onDiscountConfirmed();
            finish();
            return;
        }
        payResponse.storeResponse(getActivity());

        // A recreated screen restores the last calculation, keeping the user's choices, rather
        // than the initial one in the pay response.
        if (savedInstanceState != null) {
            calcResponse =
                    (CalcPaymentResponse) savedInstanceState
                            .getSerializable("mCalcPaymentResponse");
        } else {
            // On a fresh start the initial calculation is also handed to mPayReq when it exists,
            // before mPayReq is checked.
            calcResponse = payResponse.pay.composite;
            if (mPayReq != null) {
                mPayReq.setCalcPayment(calcResponse);
            }
        }
        if (mPayReq == null || !mPayReq.checkRequestValidity()) {
            PayController.getInstance().onDiscountConfirmed();
            finish();
            return;
        }
        initViews();
        refreshDiscounts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the latest calculation so onCreate can restore it on recreation.
        outState.putSerializable("mCalcPaymentResponse", calcResponse);
        super.onSaveInstanceState(outState);
    }

}
