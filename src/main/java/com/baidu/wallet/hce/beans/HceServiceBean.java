/*
 * Posts to /hce/close with no parameters and a null response class; NoPwdHandler sends it once the
 * pay password passes.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 关闭闪付服务（0xE04），在支付密码校验之后。
 */
public class HceServiceBean extends PayBaseBean<Object> {

    public HceServiceBean(Context context) {
        super(context, HcePayBeanFactory.BEAN_ID_CLOSE_HCE_BEAN, "/hce/close", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
