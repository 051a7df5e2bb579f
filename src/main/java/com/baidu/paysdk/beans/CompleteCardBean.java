/*
 * Builds the complete-card request under bean id 515 from the cached bind-card request alone. It
 * sends the same parameters as BindCardBean, but to a different path.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.BindFastRequest;

import java.util.List;

/**
 * 补全已绑卡的信息（515），凭短信验证码。
 */
public class CompleteCardBean extends PayBaseBean<Void> {

    public CompleteCardBean(Context context) {
        super(context, 515, "/card/complete", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        PayBaseBean.<BindFastRequest>cached("key_bind_card_request").addParams(params);
    }
}
