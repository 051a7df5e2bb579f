/*
 * Builds the card-pay request under bean id 13, starting with the cached pay request. It then adds
 * either the bound-card request, its SMS code and the password request, or the cached bind-card
 * request. In the second case, the password request is added only when the bind-card request
 * carries no new password.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BalancePayResponse;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

import java.util.List;

/**
 * 银行卡支付（13）。带短信验证码时用已绑卡（及其验证码）支付；否则用绑卡请求里的卡（新卡或补全后的卡）支付。
 * 支付密码取自绑卡请求里新设的密码，没有时取自密码请求。
 */
public class PayBean extends PayBaseBean<BalancePayResponse> {

    private boolean hasSmsCode;

    public PayBean(Context context) {
        super(context, 13, "/pay/card", BalancePayResponse.class);
    }

    public void setHasSmsCode(boolean hasSmsCode) {
        this.hasSmsCode = hasSmsCode;
    }

    /**
     * True when the card is a bound one chosen on the password page.
     */
    protected boolean isBondPay() {
        return hasSmsCode;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<PayRequest>cached("key_pay_request").addParams(params);
        PwdRequest pwd = cached("key_pwd_request");
        // Subclasses widen this switch; OneKeyPayBean makes it true even without an SMS code.
        if (isBondPay()) {
            BondPayRequest bond = cached("request_id_bond_pay");
            bond.addParams(params);
            if (hasSmsCode) {
                params.add(new RestNameValuePair("sms_code", bond.mSmsCode));
            }
            pwd.addParams(params);
        } else {
            BindFastRequest bind = cached("key_bind_card_request");
            bind.addParams(params);
            // A new password set during binding wins. For example, a first bind with mPwd set
            // sends no password-request parameters, while a bind without mPwd adds the cached
            // password request if one exists.
            if (bind.mPwd == null && pwd != null) {
                pwd.addParams(params);
            }
        }
    }
}
