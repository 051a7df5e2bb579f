/*
 * Builds the cashier request from the order info and optional extras set on the bean. setOrderInfo
 * must run before the parameters are built.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;

import java.util.List;
import java.util.Map;

/**
 * 收银台内容（1）：按订单信息（支付地址或订单串）取订单、用户与可用支付方式；充值时带充值金额。
 */
public class DirectPayBean extends PayBaseBean<DirectPayContentResponse> {

    private String orderInfo;
    private Map<String, String> extra;

    public DirectPayBean(Context context) {
        super(context, PayBeanFactory.BEAN_ID_DIRECT_PAY, "/pay/order", DirectPayContentResponse.class);
    }

    public void setOrderInfo(String orderInfo, Map<String, String> extra) {
        this.orderInfo = orderInfo;
        this.extra = extra;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("order_info", orderInfo));
        // Only pay_from and pay_amount are copied from extra, and each only when present with a
        // non-null value. With a null map, only order_info is sent.
        for (String key : new String[] {"pay_from", "pay_amount"}) {
            if (extra != null && extra.get(key) != null) {
                params.add(new RestNameValuePair(key, extra.get(key)));
            }
        }
    }
}
