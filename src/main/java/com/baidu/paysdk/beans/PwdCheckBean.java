/*
 * Builds the password-check request under bean id 7 from the cached password request alone. No
 * typed reply is read.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.PwdRequest;

import java.util.List;

/**
 * 校验支付密码（7）。
 */
public class PwdCheckBean extends PayBaseBean<Void> {

    public PwdCheckBean(Context context) {
        super(context, PayBeanFactory.BEAN_ID_CHECK_PWD, "/pwd/check", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<PwdRequest>cached("key_pwd_request").addParams(params);
    }
}
