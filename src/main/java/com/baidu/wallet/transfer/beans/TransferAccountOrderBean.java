/*
 * Places the order for a transfer to a wallet account. It reuses BankcardGetOrderBean's request
 * and gives only its own bean id and TransferAccountOrderResponse as the reply type.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;

/**
 * 转账下单（7 到钱包账户）。
 */
public class TransferAccountOrderBean extends BankcardGetOrderBean {

    public TransferAccountOrderBean(Context context) {
        super(context, TransferBeanFactory.BEAN_ID_ACCOUNT_GET_ORDER, TransferAccountOrderResponse.class);
    }
}
