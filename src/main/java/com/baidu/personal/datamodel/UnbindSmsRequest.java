/*
 * Cached under its fixed request id, the same key UnbindSmsBean reads, so it must be cached before
 * that bean runs.
 */
package com.baidu.personal.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

/**
 * 要解绑的卡：卡号与预留手机号，解绑的短信发到这个手机。
 */
public class UnbindSmsRequest extends BeanRequestBase {

    public String cardNo;
    public String phoneNo;

    @Override
    public String getRequestId() {
        return "request_id_unbind_sms";
    }
}
