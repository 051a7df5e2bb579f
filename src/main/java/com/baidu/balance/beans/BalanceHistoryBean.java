/*
 * Requests one page of balance records, parsed into BalanceTransResponse; the page number is the
 * only parameter it adds.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.balance.datamodel.BalanceTransResponse;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 余额收支记录（4），按页取，页号从 0 起。
 */
public class BalanceHistoryBean extends PayBaseBean<BalanceTransResponse> {

    /**
     * Defaults to 0. Set it before the request is built, because addParams reads it at that point.
     */
    private int pageIndex;

    public BalanceHistoryBean(Context context) {
        super(context, BalanceBeanFactory.BEAN_ID_BALANCE_HISTORY, "/balance/history", BalanceTransResponse.class);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Example: setPageIndex(2) sends page_index=2.
        params.add(new RestNameValuePair("page_index", String.valueOf(pageIndex)));
    }
}
