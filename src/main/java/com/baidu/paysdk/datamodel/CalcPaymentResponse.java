/*
 * Holds a price calculation: the discount and coupon lists on offer, the amount left after the
 * chosen ones, and the shares of balance and score, all kept as strings as received.
 */
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.PayData;

import java.io.Serializable;

/**
 * 算价结果：选中优惠后的应付金额（分），以及余额、积分可抵扣的部分。
 */
public class CalcPaymentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayData.BaseDiscount[] activity_list;
    public PayData.Coupon[] coupon_list;
    /** The amount still to pay after the chosen discounts (and balance or score when chosen). */
    public String easypay_amount;
    public String easypay_select_desc;
    public String balance_trans_amount;
    public String balance_select_desc;
    public String score_trans_amount;
    public String score_trans_fen;
    public String score_select_desc;
    public String attended_bank_activity_list_id;
    public String amount_before_channel;
    public String channel_activity_desc;
    public String cashback_desc;

    /**
     * True when either list has at least one entry; a null array and an empty one both count as
     * none. For example, no activities and one coupon gives true.
     */
    public boolean hasDiscountOrCoupon() {
        return (activity_list != null && activity_list.length > 0) || (coupon_list != null && coupon_list.length > 0);
    }
}
