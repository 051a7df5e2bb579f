/*
 * Fetches the announcement, limits and arrival options for transfers to a bank card from
 * /transfer/config into TransferBankCardConfigResponse.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

import java.util.List;

/**
 * 转账到银行卡的配置（2）：公告、限额与到账时间。
 */
public class TransferConfigBean extends PayBaseBean<TransferBankCardConfigResponse> {

    public TransferConfigBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_TRANSFER_BANKCARD_CONFIG, "/transfer/config",
                TransferBankCardConfigResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // TransferAccountConfigBean posts to the same path with transfer_type 2, so this value
        // alone selects the bank card config.
        params.add(new RestNameValuePair("transfer_type", "1"));
    }
}
