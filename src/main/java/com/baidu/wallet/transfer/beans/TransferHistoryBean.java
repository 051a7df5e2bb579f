/*
 * Loads the recent payees from /transfer/history into TransferHistoryResponse. Call setHistoryType
 * before the request runs, because addParams reads the field at that moment.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

import java.util.List;

/**
 * 转账历史（5）：类型 0 为全部收款方，其他类型只取该 recv_type 的收款方（1 银行卡）。
 */
public class TransferHistoryBean extends PayBaseBean<TransferHistoryResponse> {

    /**
     * Stays 0 when setHistoryType is never called. It is sent as decimal text, so 1 goes as "1".
     */
    private int historyType;

    public TransferHistoryBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY, "/transfer/history",
                TransferHistoryResponse.class);
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("history_type", String.valueOf(historyType)));
    }
}
