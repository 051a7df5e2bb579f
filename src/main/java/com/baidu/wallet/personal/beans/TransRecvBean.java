/*
 * Sends the pending receive stored in the request cache under request_id_tranfer_recv, the same id
 * TransfRecvRequest.getRequestId returns. Its idt goes out as order_no and its sms_code as
 * sms_code.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;

import java.util.List;

/**
 * 确认收款（9）：收下请求缓存中那笔转给自己的钱，凭短信验证码。
 */
public class TransRecvBean extends PayBaseBean<Void> {

    public TransRecvBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_TRANS_RECV, "/trans/recv", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // There are no setters here, so that cached request is the only input and must be in place
        // before the bean runs.
        TransfRecvRequest request = cached("request_id_tranfer_recv");
        params.add(new RestNameValuePair("order_no", request.idt));
        params.add(new RestNameValuePair("sms_code", request.sms_code));
    }
}
