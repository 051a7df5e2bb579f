/*
 * Requests the top-up promotion text from "/fastpay/promotion", parsed into PromotionInfoResponse.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;

import java.util.List;

/**
 * 话费充值的活动条（45315）。
 */
public class PromotionInfoBean extends PayBaseBean<PromotionInfoResponse> {

    public PromotionInfoBean(Context context) {
        super(context, FastPayBeanFactory.BEAN_ID_PROMOTION, "/fastpay/promotion", PromotionInfoResponse.class);
    }

    /**
     * Adds no parameters of its own; the request carries nothing page-specific.
     */
    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
