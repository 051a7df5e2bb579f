/*
 * Builds the send-SMS request under bean id 5 from one of two cached requests. The choice depends
 * on a flag that starts false.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;

import java.util.List;

/**
 * 发短信验证码（5）到绑卡请求的手机号；prepareRequest 之后改为发到支付所用已绑卡的预留手机号。
 */
public class SmsCodeBean extends PayBaseBean<CheckCardInfoResponse> {

    private boolean forBondPay;

    public SmsCodeBean(Context context) {
        super(context, 5, "/pay/sms/send", CheckCardInfoResponse.class);
    }

    public void prepareRequest() {
        // One-way: nothing resets the flag, so a bean switched to bound-card mode stays there. The
        // factory creates a fresh bean on each call, and a new bean starts in bind-card mode.
        forBondPay = true;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        if (forBondPay) {
            PayBaseBean.<BondPayRequest>cached("request_id_bond_pay").addParams(params);
        } else {
            PayBaseBean.<BindFastRequest>cached("key_bind_card_request").addParams(params);
        }
    }
}
