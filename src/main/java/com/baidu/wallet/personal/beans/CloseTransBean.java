/*
 * Sends order_no and token, both taken from setParams, to /trans/close and expects no response
 * body to parse.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 关闭一笔待付款的交易（2）：订单号与登录凭证。
 */
public class CloseTransBean extends PayBaseBean<Void> {

    private String orderNo;
    private String token;

    public CloseTransBean(Context context) {
        this(context, PersonalBeanFactory.BEAN_ID_CLOSE_TRANS, "/trans/close");
    }

    /**
     * Lets a subclass keep these parameters under its own bean id and path. The public constructor
     * passes id 2.
     */
    protected CloseTransBean(Context context, int beanId, String path) {
        super(context, beanId, path, null);
    }

    public void setParams(String orderNo, String token) {
        this.orderNo = orderNo;
        this.token = token;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("order_no", orderNo));
        params.add(new RestNameValuePair("token", token));
    }
}
