/*
 * Request bean for /scancode/paycode. Callers set the pay type, the optional card and the previous
 * code through setParams before sending, and addParams turns these into form parameters.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.scancode.datamodel.PayCodeResponse;

import java.util.List;

/**
 * 取付款码（53250）：按支付方式（"0" 为服务端默认的方式）生成新码并作废上一个码；回调以调用方给的
 * replyId 报告，以区分首次、自动和手动刷新。
 */
public class GetPayCodeBean extends PayBaseBean<PayCodeResponse> {

    private String payType;
    private String cardNo;
    private String payCode;
    /**
     * Defaults to 53250, so a bean used without setParams reports under its own id.
     */
    private int replyId = 53250;

    public GetPayCodeBean(Context context) {
        super(context, 53250, "/scancode/paycode", PayCodeResponse.class);
    }

    public void setParams(String payType, String cardNo, String payCode, int replyId) {
        this.payType = payType;
        this.cardNo = cardNo;
        this.payCode = payCode;
        this.replyId = replyId;
    }

    @Override
    public int getBeanId() {
        // Returns replyId rather than the id given to the superclass, so responses arrive under
        // the caller's id.
        return replyId;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        params.add(new RestNameValuePair("pay_type", payType));
        // card_no and pay_code are sent only when non-null; pay_type is always added, even when it
        // is null.
        if (cardNo != null) {
            params.add(new RestNameValuePair("card_no", cardNo));
        }
        if (payCode != null) {
            params.add(new RestNameValuePair("pay_code", payCode));
        }
    }
}
