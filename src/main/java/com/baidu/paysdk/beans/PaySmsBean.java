/*
 * Builds the prepare request under bean id 258 from three cached requests in a fixed order: pay,
 * bound-card, then password. No typed reply is read.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

import java.util.List;

/**
 * 需要短信的已绑卡支付的第一步（258）：校验支付密码，通过后再发短信验证码。
 */
public class PaySmsBean extends PayBaseBean<Void> {

    public PaySmsBean(Context context) {
        super(context, 258, "/pay/card/prepare", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<PayRequest>cached("key_pay_request").addParams(params);
        // Reads the same bound-card entry that PayBean and SmsCodeBean use in their bound-card
        // modes.
        PayBaseBean.<BondPayRequest>cached("request_id_bond_pay").addParams(params);
        PayBaseBean.<PwdRequest>cached("key_pwd_request").addParams(params);
    }
}
