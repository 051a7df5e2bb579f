/*
 * Asks /fido/status with no parameters under the status bean id and parses the answer as
 * StatusResponse.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.wallet.fido.fingerprint.datamodel.StatusResponse;

/**
 * 查询指纹支付的开通状态和用户信息。
 */
public class FingerprintStatusBean extends FingerprintBean {

    public FingerprintStatusBean(Context context) {
        super(context, FidoBeanFactory.BEAN_ID_FINGERPRINT_STATUS, "status", StatusResponse.class);
    }
}
