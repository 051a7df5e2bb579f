/*
 * Ties the send-SMS bean id to the /pay/sms/send path; the request carries no fields of its own,
 * since addParams adds nothing.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 发短信验证码（0xE07），经支付 SDK 的短信接口。
 */
public class SendSmsBean extends PayBaseBean<Object> {

    public SendSmsBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_SEND_SMS, "/pay/sms/send", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
