/*
 * Requests the withdrawal quota, parsed into WithDrawQuotaResponse.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.balance.datamodel.WithDrawQuotaResponse;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 提现额度（2）：用户今日还可提现的额度和各级用户的额度，单位分。
 */
public class WithDrawQuotaBean extends PayBaseBean<WithDrawQuotaResponse> {

    public WithDrawQuotaBean(Context context) {
        super(context, BalanceBeanFactory.BEAN_ID_WIDTHDRAW_LIMIT, "/balance/withdraw/quota", WithDrawQuotaResponse.class);
    }

    /**
     * Left empty, so the path and whatever the base class sends define this request.
     */
    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
