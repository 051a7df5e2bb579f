/*
 * Carries one payment across the pay screens: the order, where the payment came from, the server's
 * price calculation and the chosen PayPrice split. All amounts are strings in fen. The private
 * price method works out every split the same way. It starts from the amount due, takes score,
 * then balance, then credit up to what is available and chosen, and leaves the rest to a bank
 * card. The three public calc methods only change which parts are chosen. addParams sends the
 * order number and whichever pay amounts have been set.
 */
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.beans.BeanRequestBase;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 一次支付：订单、支付来源、当前算价结果与选定的支付方式，在支付的各个页面之间共享。金额以分为单位。
 */
public class PayRequest extends BeanRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A card index that marks no card as chosen.
     */
    public static final int CARD_NOT_SELECTED = -1;

    public String mGoodName;
    public String mOrderNo;
    public String mSpNO;
    public String mPayFrom;
    public String mRemotePayUserId;
    public String mRemotePayUserAccountName;

    private String mOrderPrice;
    private CalcPaymentResponse mCalcPayment;
    private PayPrice mPayPrice;
    private String mBalancePayAmount;
    private String mScorePayAmount;
    private String mScoreBalanceAmount;
    private String mChannelDiscountIds;
    private String mChannelDiscountAmount;

    /**
     * How the amount due is split: balance, score, credit, and what is left for a bank card (easy).
     */
    public static class PayPrice implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        /**
         * Starts unselected, and price only keeps a card index when the card has something to pay.
         */
        public int bankCardSelectedIdx = CARD_NOT_SELECTED;
        public boolean balanceIsEnable;
        public boolean scoreIsEnable;
        public boolean creditIsEnable;
        public boolean easypayIsEnable;
        public String balanceTotalAmount;
        public String balanceTransAmount;
        public String balanceAmount;
        public String balancePayAmount;
        public String balanceTip;
        public String scoreTotalAmount;
        public String scoreAmount;
        public String scoreTransFen;
        public String scoreTip;
        public String availableCredit;
        public String creditPayAmount;
        public String creditTip;
        public String easyPrice;
        public String easyTip;

        @Override
        public PayPrice clone() {
            try {
                return (PayPrice) super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot be reached, because PayPrice implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public String getRequestId() {
        // Each call also marks the request as belonging to the pay SDK.
        setBelongPaySdk();
        return "key_pay_request";
    }

    @Override
    public boolean checkRequestValidity() {
        // A request without an order number is treated as invalid.
        return !TextUtils.isEmpty(mOrderNo);
    }

    public String getOrderPrice() {
        return mOrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        mOrderPrice = orderPrice;
    }

    public String getPayFrom() {
        return mPayFrom;
    }

    public void setPayFrom(String payFrom) {
        mPayFrom = payFrom;
    }

    public boolean isBalanceCharge() {
        return "pay_from_balance_charge".equals(mPayFrom);
    }

    public boolean isZhuanZhang() {
        return "pay_from_zhuanzhang".equals(mPayFrom);
    }

    /**
     * Transfers and balance charges may only be paid with a debit card.
     */
    public boolean isOnlyUseDebitCard() {
        return isZhuanZhang() || isBalanceCharge();
    }

    public CalcPaymentResponse getCalcPayment() {
        return mCalcPayment;
    }

    public void setCalcPayment(CalcPaymentResponse calcPayment) {
        mCalcPayment = calcPayment;
    }

    public void restoreCalcResponse(CalcPaymentResponse calcPayment) {
        mCalcPayment = calcPayment;
    }

    public boolean hasDiscountOrCoupon() {
        return mCalcPayment != null && mCalcPayment.hasDiscountOrCoupon();
    }

    /**
     * A copy of the chosen split, so a screen may change it before it saves it.
     */
    public PayPrice getPayPrice() {
        // Every field is a primitive or a String, so the shallow clone is a full copy. Changing
        // the copy leaves the saved split alone until savePayPrice is called.
        return mPayPrice == null ? null : mPayPrice.clone();
    }

    public void savePayPrice(PayPrice payPrice) {
        // The object passed in is stored as it is, so later changes to it are seen here.
        mPayPrice = payPrice;
    }

    public void restorePayPrice(PayPrice payPrice) {
        mPayPrice = payPrice;
    }

    public void setmBalancePayAmount(String amount) {
        mBalancePayAmount = amount;
    }

    public void setmScorePayAmount(String amount) {
        mScorePayAmount = amount;
    }

    public void setmScoreBalanceAmount(String amount) {
        mScoreBalanceAmount = amount;
    }

    public void setmChannelDiscountIds(String ids) {
        mChannelDiscountIds = ids;
    }

    public void setmChannelDiscountAmount(String amount) {
        mChannelDiscountAmount = amount;
    }

    /**
     * The order price less the chosen discounts.
     */
    public String getNeedToPayAmount() {
        return dueOf(mCalcPayment);
    }

    private String dueOf(CalcPaymentResponse calc) {
        // The server's easypay_amount, when present, takes precedence over the order price.
        // Without a calculation, or when that amount is empty, the full order price is due.
        return calc != null && !TextUtils.isEmpty(calc.easypay_amount) ? calc.easypay_amount : mOrderPrice;
    }

    /**
     * The split with score and/or balance taken first; the card pays the rest (easyPrice).
     */
    public PayPrice countPayAmount(Context context, boolean score, boolean balance) {
        // Credit is never taken here, and no card index is kept.
        return price(context, mCalcPayment, score, balance, false, CARD_NOT_SELECTED);
    }

    /**
     * The split with balance or credit taken first and the card at cardIndex paying the rest.
     */
    public PayPrice calcPayPrice(Context context, boolean balance, boolean credit, int cardIndex) {
        return price(context, mCalcPayment, false, balance, credit, cardIndex);
    }

    /**
     * The split of the server's calculation, paid by card.
     */
    public PayPrice getRemoutePayPrice(Context context, CalcPaymentResponse calc, int cardIndex) {
        // Score, balance and credit are all unchosen, so the whole amount due falls to the card.
        // The amount due is taken from the calc passed in rather than the stored one.
        return price(context, calc, false, false, false, cardIndex);
    }

    private PayPrice price(Context context, CalcPaymentResponse calc, boolean score, boolean balance,
            boolean credit, int cardIndex) {
        PayDataCache cache = PayDataCache.getInstance();
        PayPrice p = new PayPrice();
        // rest is the amount still unpaid, and each part is capped by it. For example, with 1000
        // due, 300 score, 500 balance and 400 credit, choosing score and balance takes 300 and
        // then 500. Credit shows as available for 200 but, not being chosen, takes 0, which leaves
        // easyPrice at 200.
        long rest = StringUtils.parseLong(dueOf(calc));
        p.scoreTotalAmount = cache.getTotalScore();
        p.scoreAmount = calc == null ? null : calc.score_trans_amount;
        p.scoreTransFen = calc == null ? null : calc.score_trans_fen;
        long part = Math.min(StringUtils.parseLong(p.scoreTransFen), rest);
        // The enable flags show whether a part could pay anything at this point, whether it is
        // chosen or not. Once score covers the whole amount, balance shows as disabled.
        p.scoreIsEnable = part > 0;
        p.scoreTip = tip(context, calc == null ? null : calc.score_select_desc, "ebpay_no_score");
        rest -= score && p.scoreIsEnable ? part : 0;

        p.balanceTotalAmount = cache.getCanBalance();
        part = Math.min(StringUtils.parseLong(p.balanceTotalAmount), rest);
        p.balanceAmount = String.valueOf(part);
        // The transferable balance is the same figure as the usable balance, capped by what is
        // still due.
        p.balanceTransAmount = p.balanceAmount;
        p.balanceIsEnable = part > 0;
        p.balanceTip = tip(context, calc == null ? null : calc.balance_select_desc, "ebpay_no_balance");
        part = balance && p.balanceIsEnable ? part : 0;
        p.balancePayAmount = String.valueOf(part);
        rest -= part;

        DirectPayContentResponse response = cache.getPayResponse();
        DirectPayContentResponse.CreditPay creditPay = response == null ? null : response.pay.credit_pay;
        p.availableCredit = creditPay == null ? "0" : creditPay.available_credit;
        part = Math.min(StringUtils.parseLong(p.availableCredit), rest);
        p.creditIsEnable = part > 0;
        // The credit tip is always the local string, because no server text is read for it.
        p.creditTip = ResUtils.getString(context, "ebpay_no_credit");
        part = credit && p.creditIsEnable ? part : 0;
        p.creditPayAmount = String.valueOf(part);
        rest -= part;

        p.easyPrice = String.valueOf(rest);
        // When nothing is left for the card, the card is disabled and deselected.
        p.easypayIsEnable = rest > 0;
        p.easyTip = tip(context, calc == null ? null : calc.easypay_select_desc, "ebpay_no_need_card");
        p.bankCardSelectedIdx = p.easypayIsEnable ? cardIndex : CARD_NOT_SELECTED;
        return p;
    }

    private static String tip(Context context, String serverTip, String defaultName) {
        return TextUtils.isEmpty(serverTip) ? ResUtils.getString(context, defaultName) : serverTip;
    }

    /**
     * Adds the order and the chosen split.
     */
    public void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("order_no", mOrderNo));
        // Each optional value is sent under the name shown next to it; easypay_amount is filled
        // from mScoreBalanceAmount.
        String[][] optional = {{"balance_amount", mBalancePayAmount}, {"score_amount", mScorePayAmount},
                {"easypay_amount", mScoreBalanceAmount}, {"channel_discount_ids", mChannelDiscountIds},
                {"channel_discount_amount", mChannelDiscountAmount}};
        for (String[] pair : optional) {
            // Values that are empty or not set are left out of the request.
            if (!TextUtils.isEmpty(pair[1])) {
                params.add(new RestNameValuePair(pair[0], pair[1]));
            }
        }
    }
}
