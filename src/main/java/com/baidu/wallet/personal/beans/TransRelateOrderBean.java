/*
 * Sends the string set through setQueryStr as its only parameter, query_str, and parses the reply
 * as TransRelateOrderResponse, an array of TransDataBean.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.personal.datamodel.TransRelateOrderResponse;

import java.util.List;

/**
 * 一笔交易的关联交易（528），按详情给出的查询串。
 */
public class TransRelateOrderBean extends PayBaseBean<TransRelateOrderResponse> {

    private String queryStr;

    public TransRelateOrderBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_RELATE_ORDER, "/trans/relate", TransRelateOrderResponse.class);
    }

    /**
     * Stored and later sent unchanged; nothing here checks or encodes it.
     */
    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("query_str", queryStr));
    }
}
