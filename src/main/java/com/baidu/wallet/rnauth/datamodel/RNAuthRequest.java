/*
 * Wraps the caller's parameter map as a cached bean request, which the auth pages find again under
 * its fixed request id.
 */
package com.baidu.wallet.rnauth.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.util.Map;

/**
 * 一次实名认证的请求：调用方的 sdk_from、service_type，随认证的每个请求发送；grade 为 1 时校验支付密码即完成认证。
 */
public class RNAuthRequest extends BeanRequestBase {

    public int grade;
    public final Map<String, String> params;

    public RNAuthRequest(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getRequestId() {
        // Runs on every id lookup and marks the request as the pay SDK's before the id is
        // returned.
        setBelongPaySdk();
        return "request_id_rnauth";
    }
}
