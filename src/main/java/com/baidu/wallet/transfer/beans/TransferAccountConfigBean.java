/*
 * Fetches the config for transfers to a wallet account from /transfer/config, the same path
 * TransferConfigBean uses. transfer_type 2 is what sets this request apart, and a non-null account
 * also asks the server for the payee.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;

import java.util.List;

/**
 * 转账到钱包账户的配置（6）；带上 account（手机号或邮箱）时同时查出收款方。
 */
public class TransferAccountConfigBean extends PayBaseBean<TransferAccountConfigResponse> {

    /**
     * Left null, no account parameter is sent and only the config is asked for.
     */
    public String account;

    public TransferAccountConfigBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_TRANSFER_ACCOUNT_CONFIG, "/transfer/config",
                TransferAccountConfigResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("transfer_type", "2"));
        if (account != null) {
            params.add(new RestNameValuePair("account", account));
        }
    }
}
