/*
 * Builds the bind-card request under bean id 513 entirely from the cached bind-card request. No
 * typed reply is read.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BindFastRequest;

import java.util.List;

/**
 * 绑卡（513）：凭短信验证码绑定绑卡请求里的卡；首次绑卡同时设置支付密码。
 */
public class BindCardBean extends PayBaseBean<Void> {

    public BindCardBean(Context context) {
        super(context, 513, "/card/bind", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<BindFastRequest>cached("key_bind_card_request").addParams(params);
    }
}
