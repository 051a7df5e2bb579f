/*
 * Builds the SMS-check request under bean id 11 from the phone number and code held in the cached
 * bind-card request.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BindFastRequest;

import java.util.List;

/**
 * 校验绑卡请求中填写的短信验证码（11）。
 */
public class CheckSmsBean extends PayBaseBean<Void> {

    public CheckSmsBean(Context context) {
        super(context, 11, "/pay/sms/check", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // The bind-card request must already be cached. Its phone and code are sent as they stand.
        BindFastRequest request = cached("key_bind_card_request");
        params.add(new RestNameValuePair("mobile", request.mPhone));
        params.add(new RestNameValuePair("sms_code", request.mSmsVCode));
    }
}
