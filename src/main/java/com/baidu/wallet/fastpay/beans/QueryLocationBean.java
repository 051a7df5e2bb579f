/*
 * Asks "/fastpay/location" about one number, sent as the "mobile" parameter, and parses the answer
 * into QueryLocationResponse.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.fastpay.datamodel.QueryLocationResponse;

import java.util.List;

/**
 * 查号码的归属地、运营商和可充面额（45313）。
 */
public class QueryLocationBean extends PayBaseBean<QueryLocationResponse> {

    /**
     * Must be set before the bean is sent; FastPaySdk.queryMobile sets it just before send.
     */
    private String mobile;

    public QueryLocationBean(Context context) {
        super(context, FastPayBeanFactory.BEAN_ID_QUERY_LOCATION, "/fastpay/location", QueryLocationResponse.class);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Added even when mobile is null or empty, with that value as given.
        params.add(new RestNameValuePair("mobile", mobile));
    }
}
