/*
 * Builds price-calculation requests under bean id 16: the cached pay request plus one set of
 * choice parameters. setDiscountParams and calcPayment each clear and refill the same choice list,
 * so only the last call before sending takes effect.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 算价（16）：选中或取消一项优惠（setDiscountParams），或按卡、余额、积分（calcPayment）重新计算应付金额。
 */
public class CalcPaymentBean extends PayBaseBean<CalcPaymentResponse> {

    private final List<RestNameValuePair> choice = new ArrayList<RestNameValuePair>();

    public CalcPaymentBean(Context context) {
        super(context, 16, "/pay/calc", CalcPaymentResponse.class);
    }

    /**
     * @param type 1 an activity, 2 a coupon
     * @param select "1" to choose it, "0" to drop it
     */
    public void setDiscountParams(int type, int index, String select) {
        choice.clear();
        choice.add(new RestNameValuePair("discount_type", String.valueOf(type)));
        choice.add(new RestNameValuePair("discount_index", String.valueOf(index)));
        choice.add(new RestNameValuePair("discount_select", select));
    }

    /**
     * Calculates for the card (null for none), balance and score; hands back whether balance can
     * be chosen and, when not, why.
     */
    public PayDataCache.Pair calcPayment(CardData.BondCard card, boolean balance, boolean score) {
        choice.clear();
        if (card != null) {
            // The card's account number is encrypted with SafePay. When card is null, no card
            // parameter is sent at all.
            choice.add(new RestNameValuePair("card_no", SafePay.getInstance().encryptProxy(card.account_no)));
        }
        choice.add(new RestNameValuePair("balance", balance ? "1" : "0"));
        choice.add(new RestNameValuePair("score", score ? "1" : "0"));
        // Whether balance can be chosen comes from the cached usable balance as it stands now, not
        // from this request's reply. A balance that isAmountMoreThanZero rejects gives false plus
        // the ebpay_no_balance text. A balance it accepts gives true and a null reason.
        boolean hasBalance = StringUtils.isAmountMoreThanZero(PayDataCache.getInstance().getCanBalance());
        return new PayDataCache.Pair(hasBalance, hasBalance ? null : ResUtils.getString(mContext, "ebpay_no_balance"));
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<PayRequest>cached("key_pay_request").addParams(params);
        // The choice parameters always follow the pay request's parameters.
        params.addAll(choice);
    }
}
