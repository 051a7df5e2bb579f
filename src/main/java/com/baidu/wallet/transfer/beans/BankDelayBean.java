/*
 * Request bean for the bank-delay endpoint. addParams reads bankCode when the parameters are
 * built, so setBankCode must be called before sending, and the last value set is the one sent.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.BankDelayResponse;

import java.util.List;

/**
 * 收款银行的到账延迟公告（8）。
 */
public class BankDelayBean extends PayBaseBean<BankDelayResponse> {

    private String bankCode;

    public BankDelayBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_BANK_DELAY, "/transfer/bank_delay", BankDelayResponse.class);
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("bank_code", bankCode));
    }
}
