/*
 * Bean 10: posts to /card/unbind/sms, taking the card and phone from the UnbindSmsRequest cached
 * under "request_id_unbind_sms", the id that request reports.
 */
package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.personal.datamodel.UnBindSmSResponse;
import com.baidu.personal.datamodel.UnbindSmsRequest;

import java.util.List;

/**
 * 为缓存中要解绑的卡发短信验证码（10）到其预留手机。
 */
public class UnbindSmsBean extends PayBaseBean<UnBindSmSResponse> {

    public UnbindSmsBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_UNBIND_SMS, "/card/unbind/sms", UnBindSmSResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        UnbindSmsRequest request = cached("request_id_unbind_sms");
        // The card number goes through SafePay.encryptProxy before sending; the phone number is
        // sent as stored.
        params.add(new RestNameValuePair("card_no", SafePay.getInstance().encryptProxy(request.cardNo)));
        params.add(new RestNameValuePair("mobile", request.phoneNo));
    }
}
