/*
 * Bean 1: fetches one page of records from /trans/records into TransRecordsResponse.
 */
package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.personal.datamodel.TransRecordsResponse;

import java.util.List;

/**
 * 交易记录的一页（1），页号从 0 起，新的在前。
 */
public class TransRecordsBean extends PayBaseBean<TransRecordsResponse> {

    /**
     * Sent as given; setPage must be called before execBean, or the page parameter is built from
     * null.
     */
    private String page;

    public TransRecordsBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_TRANS_RECORDS, "/trans/records", TransRecordsResponse.class);
    }

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("page", page));
    }
}
