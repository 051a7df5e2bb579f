/*
 * Posts to /fido/unregister with no parameters; the answer is parsed as BaseFidoResponse, so any
 * parsed body passes the validity check.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.wallet.fido.fingerprint.datamodel.BaseFidoResponse;

/**
 * 关闭指纹支付，注销已注册的指纹。
 */
public class FingerprintUnregisterBean extends FingerprintBean {

    public FingerprintUnregisterBean(Context context) {
        super(context, FidoBeanFactory.BEAN_ID_FINGERPRINT_UNREGISTER, "unregister", BaseFidoResponse.class);
    }
}
