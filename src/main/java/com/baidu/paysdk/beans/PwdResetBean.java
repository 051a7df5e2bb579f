/*
 * Builds the password-reset request under bean id 8 from the cached bind-card request. It sends
 * the same parameters as BindCardBean, but to the reset path.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BindFastRequest;

import java.util.List;

/**
 * 重设支付密码（8）：凭已绑卡、持卡人信息与短信验证码设置新密码。
 */
public class PwdResetBean extends PayBaseBean<Void> {

    public PwdResetBean(Context context) {
        super(context, PayBeanFactory.BEAN_ID_RESET_PWD, "/pwd/reset", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<BindFastRequest>cached("key_bind_card_request").addParams(params);
    }
}
