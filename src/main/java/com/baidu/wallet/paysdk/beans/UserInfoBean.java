package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;

import java.util.List;

/**
 * 用户信息（6）：余额、实名、是否有支付密码与已绑卡，存入支付 SDK 的缓存。
 */
public class UserInfoBean extends PayBaseBean<DirectPayContentResponse> {

    public UserInfoBean(Context context) {
        super(context, 6, "/user/info", DirectPayContentResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
