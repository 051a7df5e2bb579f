/*
 * One order request for either top-up kind: the caller picks the bean id and path, and every entry
 * of the given map becomes a request parameter.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.fastpay.datamodel.GetTrafficOrderResponse;

import java.util.List;
import java.util.Map;

/**
 * 充值下单（45314 话费、49409 流量）：页面给出的参数原样发出，应答是付款用的订单信息。
 */
public class TopUpOrderBean extends PayBaseBean<GetTrafficOrderResponse> {

    /**
     * The caller's map is kept, not copied, so changes made to it before sending show up in the
     * request.
     */
    private final Map<String, String> orderParams;

    public TopUpOrderBean(Context context, int beanId, String path, Map<String, String> orderParams) {
        super(context, beanId, path, GetTrafficOrderResponse.class);
        this.orderParams = orderParams;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Follows the map's own iteration order; an empty map sends no parameters.
        for (Map.Entry<String, String> param : orderParams.entrySet()) {
            params.add(new RestNameValuePair(param.getKey(), param.getValue()));
        }
    }
}
