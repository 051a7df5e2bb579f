/*
 * Posts to /fido/register and parses the answer as BaseFidoResponse; setUafResponse must run
 * first, or the request carries no parameters.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.fido.fingerprint.datamodel.BaseFidoResponse;

/**
 * 提交指纹器对挑战的注册应答（UAF 应答），开通指纹支付。
 */
public class FingerprintRegisterBean extends FingerprintBean {

    public FingerprintRegisterBean(Context context) {
        super(context, FidoBeanFactory.BEAN_ID_FINGERPRINT_REGISTER, "register", BaseFidoResponse.class);
    }

    public void setUafResponse(String uafResponse) {
        // Cleared first, so a second call replaces the answer instead of sending two.
        params.clear();
        params.add(new RestNameValuePair("uafResponse", uafResponse));
    }
}
