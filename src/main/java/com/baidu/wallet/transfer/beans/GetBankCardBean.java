/*
 * Asks the server which bank issues a card number. The caller sets cardNo, then the PayBaseBean
 * base posts it to /transfer/card_identify and parses the reply into IdentifyBankResponse.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;

import java.util.List;

/**
 * 按卡号识别收款银行（4）。
 */
public class GetBankCardBean extends PayBaseBean<IdentifyBankResponse> {

    /**
     * Must be set before the request runs, because addParams reads it only at that point.
     */
    public String cardNo;

    public GetBankCardBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_IDENTIFY_BANK, "/transfer/card_identify", IdentifyBankResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("card_no", cardNo));
    }
}
