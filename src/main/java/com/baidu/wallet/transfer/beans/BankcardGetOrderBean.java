/*
 * Builds the order parameters from the TransferRequest cached under request_id_transfer, so that
 * request must be cached before this bean sends. The bean id and response class come from the
 * constructor, which lets subclasses reuse /transfer/order with their own id and response type.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;

import java.util.List;

/**
 * 转账下单（1 到银行卡）：发出请求缓存里的转账，应答的 jump_url 用来付款。
 */
public class BankcardGetOrderBean extends PayBaseBean<Object> {

    public BankcardGetOrderBean(Context context) {
        // The public constructor fixes the bank-card bean id and response class.
        this(context, TransferBeanFactory.BEAN_ID_BANKCARD_GET_ORDER, TransferBankcardOrderResponse.class);
    }

    protected BankcardGetOrderBean(Context context, int beanId, Class<?> responseClass) {
        super(context, beanId, "/transfer/order", responseClass);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Read every time the parameters are built, so the request as it stands at send time is
        // what goes out.
        TransferRequest request = cached("request_id_transfer");
        // The int is sent as its decimal string, so 1 becomes "1".
        params.add(new RestNameValuePair("transfer_type", String.valueOf(request.mTransferType)));
        params.add(new RestNameValuePair("account", request.mAccount));
        params.add(new RestNameValuePair("payee_name", request.mPayeeName));
        params.add(new RestNameValuePair("bank_code", request.mPayeeBankCode));
        params.add(new RestNameValuePair("id_tpl", request.mIdTpl));
        params.add(new RestNameValuePair("amount", request.mPayAmount));
        params.add(new RestNameValuePair("payee_mobile", request.mPayeeMobile));
        params.add(new RestNameValuePair("reason", request.mPayeeReason));
    }
}
