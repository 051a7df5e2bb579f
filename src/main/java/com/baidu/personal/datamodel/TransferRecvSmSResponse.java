/*
 * Reply of the receive SMS bean; both fields stay strings as sent.
 */
package com.baidu.personal.datamodel;

/**
 * 收款短信已发出：验证码的类型（"0" 纯数字）与长度。
 */
public class TransferRecvSmSResponse {

    public String sms_type;
    public String sms_length;
}
