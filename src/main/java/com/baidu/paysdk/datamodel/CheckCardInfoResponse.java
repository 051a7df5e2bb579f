/*
 * Holds the reply to sending a card's SMS code; the reply is taken as valid only when
 * send_sms_by_bfb is present, even if the other fields are null.
 */
package com.baidu.paysdk.datamodel;

import java.io.Serializable;

/**
 * 发送短信验证码的结果：渠道号、短信格式（正则、输入方式 0 数字、长度）、是否由钱包发送（"1"）。
 */
public class CheckCardInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String channel_no;
    public String sms_pattern;
    public String sms_type;
    public String sms_length;
    public String send_sms_by_bfb;

    public boolean checkResponseValidity() {
        return send_sms_by_bfb != null;
    }
}
