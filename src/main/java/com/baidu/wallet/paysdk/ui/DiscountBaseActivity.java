/*
 * Base activity for screens where the user toggles coupons and promotional activities on a payment
 * and sees the resulting amount. onCreate loads the direct-pay response from PayDataCache and the
 * PayRequest from BeanRequestCache. It also snapshots the original calc response and pay price so
 * a subclass can roll back. On recreation, those snapshots, the current price and the last clicked
 * tag are read back from the Bundle that onSaveInstanceState writes. initCouponDiscount rebuilds
 * one tagged row per coupon and activity, and doCalcPayAmount sends request bean 16 to flip one
 * row. A failure rolls that row back here, while handling a success is left to subclasses.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.support.ViewHelper;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.CalcPaymentBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountBaseActivity extends BeanActivity {
    /**
     * Carried across recreation through the saved Bundle; this class only reads and writes it
     * there, and subclasses decide when it changes.
     */
    protected boolean isNeedRestorePayPriceOnBackPressed;
    protected Button mConfirmBtn;
    protected View mConfirmLayoutDivideLine;
    protected Context mContext;
    protected LinearLayout mCouponContainer;
    protected View mCouponDiscountLayout;
    protected DirectPayContentResponse mDirctPayRespose;
    /**
     * Tag of the row whose recalculation was last sent; handleFailure uses its type, index and
     * pre-click selection to undo the change.
     */
    protected DiscountViewTag mLastDiscountClickTag;
    protected TextView mNeedPayTxv;
    /**
     * Snapshot of the calc response taken on first creation, before any discount is toggled, so
     * the original offer can be put back.
     */
    protected CalcPaymentResponse mOriginalCalcResponse;
    protected PayRequest.PayPrice mOriginalPayPrice;
    /**
     * Current price; each row checks its balance and credit amounts to decide whether a discount
     * can be chosen.
     */
    protected PayRequest.PayPrice mPayPrice;
    protected PayRequest mPayRequest;

    /**
     * Tag attached to each discount row. type says which list index points into: TYPE_COUPON for
     * coupon_list, TYPE_ACTIVITY for activity_list. isSelected records the state the row showed
     * when built, i.e. before any click.
     */
    public static final class DiscountViewTag extends ViewTag {
        public static final int TYPE_ACTIVITY = 1;
        public static final int TYPE_COUPON = 2;
        private static final long serialVersionUID = 1;
        public int index;
        public int type;

        public DiscountViewTag(int type, int index, boolean isEnable, boolean isSelected, String disableTips) {
            super(isEnable, isSelected, disableTips);
            this.type = type;
            this.index = index;
        }
    }

    /**
     * Serializable so that a DiscountViewTag can go into the saved-state Bundle; disbaleTips holds
     * the message for a row that cannot be chosen.
     */
    protected static class ViewTag implements Serializable {
        private static final long serialVersionUID = 1;
        public String disbaleTips;
        public boolean isEnable;
        public boolean isSelected;

        public ViewTag(boolean isEnable, boolean isSelected, String disbaleTips) {
            this.isEnable = isEnable;
            this.isSelected = isSelected;
            this.disbaleTips = disbaleTips;
        }
    }

    /**
     * Returns three strings: the request's mSpNO, its mOrderNo, and "select" or "deselect"; the
     * first two are empty strings when no PayRequest was loaded.
     */
    private ArrayList buildCouponEventParams(boolean isSelected) {
        ArrayList params = new ArrayList();
        params.add(this.mPayRequest != null ? this.mPayRequest.mSpNO : "");
        params.add(this.mPayRequest != null ? this.mPayRequest.mOrderNo : "");
        params.add(isSelected ? "select" : "deselect");
        return params;
    }

    /**
     * Adds a divider 1 pixel tall, with WRAP_CONTENT width and a 15dp left margin so it is
     * indented from the row edge.
     */
    protected void addDivideLine(ViewGroup group) {
        View view = new View(this.mContext);
        view.setBackgroundColor(ResUtils.getColor(this.mContext, "bd_wallet_divide_line_gray"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, 1);
        layoutParams.setMargins(DisplayUtils.dip2px(this.mContext, 15.0f), 0, 0, 0);
        view.setLayoutParams(layoutParams);
        group.addView(view);
    }

    protected void doCalcPayAmount(DiscountViewTag tag) {
        // Stored before the request goes out so that handleFailure knows which row to roll back.
        this.mLastDiscountClickTag = tag;
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
        // The bean is created under this class's name as tag, which onDestroy uses to remove it.
        CalcPaymentBean calcPaymentBean = (CalcPaymentBean) PayBeanFactory.getInstance().getBean(getActivity(), 16, "DiscountBaseActivity");
        PayStatisticsUtil.onEventStart(getActivity(), "@calcuCoupon", "");
        // The request asks for the opposite of what the row shows: a selected row sends "0" and an
        // unselected row sends "1".
        boolean selState = !tag.isSelected;
        calcPaymentBean.setDiscountParams(tag.type, tag.index, selState ? "1" : "0");
        calcPaymentBean.setResponseCallback(this);
        calcPaymentBean.execBean();
    }

    /**
     * Inflates one row for a coupon or activity and decides whether it can be chosen. The checks
     * run in order, and the first match supplies the tip: the discount itself is disabled (its own
     * select_state_desc), then a balance amount above zero, then a credit amount above zero. For
     * example, an enabled discount with no balance amount but credit above zero gets the
     * unsupport_paywith_umoney tip and a disabled, unselected tag.
     */
    protected LinearLayout getCouponDiscountItem(PayData.BaseDiscount discount, int type, int index) {
        LinearLayout discountItem = (LinearLayout) LayoutInflater.from(this.mContext).inflate(ResUtils.layout(this.mContext, "ebpay_layout_coupon_item"), null);
        discountItem.setOnClickListener(new CouponItemClickListener(this));
        NetImageView couponLogo = (NetImageView) discountItem.findViewById(ResUtils.id(this.mContext, "ebpay_coupon_logo"));
        couponLogo.setImageUrl(discount.icon_url);
        TextView discountNameView = (TextView) discountItem.findViewById(ResUtils.id(this.mContext, "coupon_dicount_name"));
        discountNameView.setText(discount.description);
        TextView discountAmountTv = (TextView) discountItem.findViewById(ResUtils.id(this.mContext, "dicount_amount"));
        discountAmountTv.setText(String.format(ResUtils.getString(this, "ebpay_discount_item_tip"), StringUtils.fen2Yuan(discount.discount_amount)));
        TextView discountTipTv = (TextView) discountItem.findViewById(ResUtils.id(this.mContext, "coupon_dicount_tip"));
        // The state description is shown as a tip only when it is non-empty; otherwise the tip
        // view is removed from layout.
        if (!TextUtils.isEmpty(discount.select_state_desc)) {
            discountTipTv.setVisibility(View.VISIBLE);
            discountTipTv.setText(discount.select_state_desc);
        } else {
            discountTipTv.setVisibility(View.GONE);
        }
        ImageView select = (ImageView) discountItem.findViewById(ResUtils.id(this.mContext, "coupon_select"));
        boolean remouteEnable = true;
        boolean balanceMoreThanZero = StringUtils.isAmountMoreThanZero(this.mPayPrice.balancePayAmount);
        boolean umoneyMoreThanZero = StringUtils.isAmountMoreThanZero(this.mPayPrice.creditPayAmount);
        String disableTips = "";
        if (!discount.getEnable()) {
            disableTips = discount.select_state_desc;
            remouteEnable = false;
        } else if (balanceMoreThanZero) {
            disableTips = ResUtils.getString(this.mContext, "ebpay_unsupport_paywith_balance");
            remouteEnable = false;
        } else if (umoneyMoreThanZero) {
            disableTips = ResUtils.getString(this.mContext, "ebpay_unsupport_paywith_umoney");
            remouteEnable = false;
        }
        // A row that can be chosen mirrors the discount's own selection; a row that cannot is
        // always drawn unselected and dimmed, and its tag carries the reason.
        if (remouteEnable) {
            select.setSelected(discount.getSelected());
            discountItem.setTag(new DiscountViewTag(type, index, true, discount.getSelected(), ""));
            setEnable(discountItem, true);
        } else {
            select.setSelected(false);
            discountItem.setTag(new DiscountViewTag(type, index, false, false, disableTips));
            setEnable(discountItem, false);
        }
        return discountItem;
    }

    @Override
    public void handleFailure(int id, int errorCode, String errorDesc) {
        PayStatisticsUtil.onEventEnd(getActivity(), "@calcuCoupon", errorCode + "", "failure");
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        switch (id) {
            case 16:
                super.handleFailure(id, errorCode, errorDesc);
                // Restore the selection state the failed request tried to change
                if (this.mLastDiscountClickTag != null) {
                    // The request asked for !isSelected, so writing the tag's isSelected back onto
                    // the same list entry returns the cached calc response to its pre-click state.
                    CalcPaymentResponse discountResp = this.mPayRequest.getCalcPayment();
                    if (this.mLastDiscountClickTag.type == DiscountViewTag.TYPE_ACTIVITY) {
                        discountResp.activity_list[this.mLastDiscountClickTag.index].setSelected(this.mLastDiscountClickTag.isSelected);
                        return;
                    } else if (this.mLastDiscountClickTag.type == DiscountViewTag.TYPE_COUPON) {
                        discountResp.coupon_list[this.mLastDiscountClickTag.index].setSelected(this.mLastDiscountClickTag.isSelected);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void handleResponse(int id, Object responseObject, String param) {
    }

    /**
     * Rebuilds the discount rows from scratch, so it can run again after each recalculation.
     * Coupons come before activities, and each row is followed by an indented divider. With 2
     * coupons and 1 activity the container holds 6 children; the sixth is removed and a full-width
     * divider is added, leaving 6. The section is hidden when there is no calc response or no
     * discount or coupon.
     */
    protected void initCouponDiscount() {
        CalcPaymentResponse calcdiscountResp = this.mPayRequest.getCalcPayment();
        if (calcdiscountResp == null) {
            this.mCouponDiscountLayout.setVisibility(View.GONE);
            return;
        }
        // The container is cleared before the hasDiscountOrCoupon check, so old rows are also
        // dropped when the section ends up hidden.
        this.mCouponContainer.removeAllViews();
        if (this.mPayRequest.hasDiscountOrCoupon()) {
            this.mCouponDiscountLayout.setVisibility(View.VISIBLE);
            if (calcdiscountResp.coupon_list != null) {
                for (int i = 0; i < calcdiscountResp.coupon_list.length; i++) {
                    LinearLayout couponDiscountItem = getCouponDiscountItem(calcdiscountResp.coupon_list[i], DiscountViewTag.TYPE_COUPON, i);
                    this.mCouponContainer.addView(couponDiscountItem);
                    addDivideLine(this.mCouponContainer);
                }
            }
            if (calcdiscountResp.activity_list != null) {
                for (int i = 0; i < calcdiscountResp.activity_list.length; i++) {
                    LinearLayout activityDiscountItem = getCouponDiscountItem(calcdiscountResp.activity_list[i], DiscountViewTag.TYPE_ACTIVITY, i);
                    this.mCouponContainer.addView(activityDiscountItem);
                    addDivideLine(this.mCouponContainer);
                }
            }
            int childCount = this.mCouponContainer.getChildCount();
            if (childCount > 0) {
                // Replace the last indented divider with a full-width one
                this.mCouponContainer.removeViewAt(childCount - 1);
                View divideLine = new View(this.mContext);
                divideLine.setBackgroundColor(ResUtils.getColor(this.mContext, "bd_wallet_divide_line_gray"));
                LinearLayout.LayoutParams divideLineLp = new LinearLayout.LayoutParams(-2, 1);
                divideLineLp.setMargins(0, 0, 0, 0);
                divideLine.setLayoutParams(divideLineLp);
                this.mCouponContainer.addView(divideLine);
                return;
            }
            return;
        }
        this.mCouponDiscountLayout.setVisibility(View.GONE);
    }

    /**
     * Formats the request's need-to-pay amount into the tip string, then sets everything from
     * index 3 to the end at 19dp with flag 34 (Spanned.SPAN_EXCLUSIVE_INCLUSIVE). The formatted
     * text must be at least three characters long for setSpan to accept the range.
     */
    protected void initNeedToPayText() {
        String needStr = String.format(ResUtils.getString(this.mContext, "ebpay_need_to_pay_tip"), StringUtils.fen2Yuan(this.mPayRequest.getNeedToPayAmount()));
        SpannableString spanNeedToPay = new SpannableString(needStr);
        spanNeedToPay.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 19.0f)), 3, spanNeedToPay.length(), 34);
        this.mNeedPayTxv.setText(spanNeedToPay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
        this.mContext = getActivity();
        this.mDirctPayRespose = PayDataCache.getInstance().getPayResponse();
        // Without a cached pay response, the client is told the payment was cancelled and setup
        // stops, leaving mPayRequest and mPayPrice null.
        if (this.mDirctPayRespose == null) {
            PayCallBackManager.callBackClientCancel();
            return;
        }
        this.mPayRequest = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        if (this.mPayRequest != null) {
            // The request is also registered in the cache under its own request id.
            BeanRequestCache.getInstance().addBeanRequestToCache(this.mPayRequest.getRequestId(), this.mPayRequest);
            this.mPayPrice = this.mPayRequest.getPayPrice();
            if (this.mPayPrice == null) {
                PayCallBackManager.callBackClientCancel();
            } else if (savedInstanceState == null) {
                // First creation: snapshot the calc response and price before the user changes
                // anything.
                this.mOriginalCalcResponse = this.mPayRequest.getCalcPayment();
                this.mOriginalPayPrice = this.mPayRequest.getPayPrice();
            } else {
                // Recreation: each saved value replaces its field only if it has the expected
                // type; otherwise the value just read from the request stays.
                this.isNeedRestorePayPriceOnBackPressed = savedInstanceState.getBoolean("is_need_restore_payprice");
                Object savedPayPrice = savedInstanceState.getSerializable("save_payprice");
                if (savedPayPrice instanceof PayRequest.PayPrice) {
                    this.mPayPrice = (PayRequest.PayPrice) savedPayPrice;
                }
                Object savedCalcResponse = savedInstanceState.getSerializable("calc_mkt_response");
                if (savedCalcResponse instanceof CalcPaymentResponse) {
                    this.mOriginalCalcResponse = (CalcPaymentResponse) savedCalcResponse;
                }
                Object savedClickTag = savedInstanceState.getSerializable("last_discount_click_tag");
                if (savedClickTag instanceof DiscountViewTag) {
                    this.mLastDiscountClickTag = (DiscountViewTag) savedClickTag;
                }
                Object savedOriginalPayPrice = savedInstanceState.getSerializable("orignal_payprice");
                if (savedOriginalPayPrice instanceof PayRequest.PayPrice) {
                    this.mOriginalPayPrice = (PayRequest.PayPrice) savedOriginalPayPrice;
                }
            }
        } else {
            PayCallBackManager.callBackClientCancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the beans created under the "DiscountBaseActivity" tag, including those made by
        // doCalcPayAmount.
        BeanManager.getInstance().removeAllBeans("DiscountBaseActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putSerializable("save_payprice", this.mPayPrice);
        outState.putSerializable("last_discount_click_tag", this.mLastDiscountClickTag);
        outState.putSerializable("calc_mkt_response", this.mOriginalCalcResponse);
        outState.putSerializable("orignal_payprice", this.mOriginalPayPrice);
        outState.putSerializable("is_need_restore_payprice", Boolean.valueOf(this.isNeedRestorePayPriceOnBackPressed));
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the alpha changes (1.0 or 0.4); the view stays clickable, and the enabled state travels
     * in the row's DiscountViewTag.
     */
    protected void setEnable(View view, boolean enable) {
        if (enable) {
            ViewHelper.setAlpha(view, 1.0f);
        } else {
            ViewHelper.setAlpha(view, 0.4f);
        }
    }
}
