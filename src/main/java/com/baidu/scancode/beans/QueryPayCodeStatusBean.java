/*
 * Request bean for /scancode/status that sends a single pay_code parameter, set through setPayCode
 * before the request. Its response is parsed into PayCodeStatusResponse.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.scancode.datamodel.PayCodeStatusResponse;

import java.util.List;

/**
 * 查询付款码的状态（53252）。
 */
public class QueryPayCodeStatusBean extends PayBaseBean<PayCodeStatusResponse> {

    private String payCode;

    public QueryPayCodeStatusBean(Context context) {
        super(context, 53252, "/scancode/status", PayCodeStatusResponse.class);
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // pay_code is added even if setPayCode was never called.
        params.add(new RestNameValuePair("pay_code", payCode));
    }
}
