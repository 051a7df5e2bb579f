/*
 * Builds the balance-pay request under bean id 14: the flow's cached pay request first, then its
 * cached password request.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BalancePayResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

import java.util.List;

/**
 * 余额支付（14），凭支付密码。
 */
public class BalancePayBean extends PayBaseBean<BalancePayResponse> {

    public BalancePayBean(Context context) {
        super(context, 14, "/pay/balance", BalancePayResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Both entries must already be cached by the flow; if either is missing, addParams is
        // called on null.
        PayBaseBean.<PayRequest>cached("key_pay_request").addParams(params);
        PayBaseBean.<PwdRequest>cached("key_pwd_request").addParams(params);
    }
}
