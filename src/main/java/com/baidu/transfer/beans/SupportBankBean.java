/*
 * Request bean for /transfer/banks under TransferBeanFactory's support-banks id. addParams adds
 * nothing, so the request carries no parameters of its own.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.datamodel.SupportBankResponse;

import java.util.List;

/**
 * 可以转账的银行（3）。
 */
public class SupportBankBean extends PayBaseBean<SupportBankResponse> {

    public SupportBankBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_SUPPORT_BANKS, "/transfer/banks", SupportBankResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
