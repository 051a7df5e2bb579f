/*
 * The outer class holds no data; its nested BBZDetail is Serializable.
 */
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.personal.datamodel.CouponListResponse;

import java.io.Serializable;

/**
 * 支付结果查询。
 */
public class QueryPayResponse {

    /**
     * The coupons offered after a payment, and the offer's heading.
     */
    public static class BBZDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        public CouponListResponse.CouponListPushed[] coupon_list_pushed;
        public String txt_pay_result_page_promot;
    }
}
