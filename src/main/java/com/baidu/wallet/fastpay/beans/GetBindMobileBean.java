/*
 * Requests the bound phone number and its top-up details from "/fastpay/bind_mobile", parsed into
 * GetBindMobileResponse.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.fastpay.datamodel.GetBindMobileResponse;

import java.util.List;

/**
 * 登录用户绑定的手机号及其面额（45316）。
 */
public class GetBindMobileBean extends PayBaseBean<GetBindMobileResponse> {

    public GetBindMobileBean(Context context) {
        super(context, FastPayBeanFactory.BEAN_ID_BIND_MOBILE, "/fastpay/bind_mobile", GetBindMobileResponse.class);
    }

    /**
     * Adds no parameters of its own; the number is not sent.
     */
    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
