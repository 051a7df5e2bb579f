/*
 * Carries a payment-password check, cached under its own request id. Only the password goes into
 * the parameters, passed through SafePay; addParams does not add mFrom or mRequestType.
 */
package com.baidu.paysdk.datamodel;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;
import java.util.List;

/**
 * 支付密码请求。mRequestType：1 提现校验，2 支付。
 */
public class PwdRequest extends BeanRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mFrom;
    public int mRequestType;
    public String mPayPass;

    @Override
    public String getRequestId() {
        setBelongPaySdk();
        return "key_pwd_request";
    }

    /**
     * Adds the encrypted password.
     */
    public void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("pay_pass", SafePay.getInstance().encryptProxy(mPayPass)));
    }
}
