/*
 * getRequestId returns the fixed key request_id_tranfer_recv, the same key TransRecvBean reads
 * from the cache. This ties a stored request to that bean.
 */
package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

/**
 * 收下一笔转给自己的钱：交易号、金额、收款卡、接收验证码的手机与验证码；收款成功后 isGatheringSuccess 为真。
 */
public class TransfRecvRequest extends BeanRequestBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public String recvAmount;
    public String idt;
    public String recv_card_num;
    public String phone;
    public String sms_code;
    public boolean isGatheringSuccess;

    @Override
    public String getRequestId() {
        return "request_id_tranfer_recv";
    }
}
