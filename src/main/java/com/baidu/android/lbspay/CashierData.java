/*
 * Copies the order parameters given at construction into its own map, then appends each pair to a
 * request's parameter list when asked.
 */
package com.baidu.android.lbspay;

import com.baidu.apollon.restnet.RestNameValuePair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务方调起收银台时给的订单参数（订单号、金额等），请求收银台时逐项带上。
 */
public class CashierData {

    /**
     * Insertion order is kept, so the pairs reach the request in the order the caller's map gave
     * them.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public CashierData(Map<String, String> orderParams) {
        params.putAll(orderParams);
    }

    public void addParams(List<RestNameValuePair> list) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            list.add(new RestNameValuePair(param.getKey(), param.getValue()));
        }
    }
}
