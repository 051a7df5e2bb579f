/*
 * Bean 8: posts to /trans/recv/sms and parses the reply into TransferRecvSmSResponse.
 */
package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.personal.datamodel.TransferRecvSmSResponse;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;

import java.util.List;

/**
 * 为缓存中的收款请求发短信验证码（8）到收款手机。
 */
public class SmsSendBean extends PayBaseBean<TransferRecvSmSResponse> {

    public SmsSendBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_RECV_SMS, "/trans/recv/sms", TransferRecvSmSResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // The receive request must be cached under "request_id_tranfer_recv" before execBean; its
        // idt is sent as order_no and its phone as mobile.
        TransfRecvRequest request = cached("request_id_tranfer_recv");
        params.add(new RestNameValuePair("order_no", request.idt));
        params.add(new RestNameValuePair("mobile", request.phone));
    }
}
