/*
 * Carries what every fingerprint request shares. Each subclass fixes a bean id, a path under
 * /fido/ and the class the answer is parsed into, and execBean hands that class on to BaseBean's
 * execBean. Parameters live in the shared params list, which subclasses fill before the request is
 * sent.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 指纹请求的共同部分：以登录 cookie 标识用户，发往钱包服务器的 /fido/&lt;path&gt;，应答解析成 rspClass。
 */
abstract class FingerprintBean extends BaseBean<Object> {

    private final int beanId;
    private final String path;
    private final Class<?> rspClass;
    /**
     * Returned as is by generateRequestParam, and empty unless a subclass adds to it.
     */
    final List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();

    FingerprintBean(Context context, int beanId, String path, Class<?> rspClass) {
        super(context);
        this.beanId = beanId;
        this.path = path;
        this.rspClass = rspClass;
    }

    @Override
    public int getBeanId() {
        return beanId;
    }

    @Override
    public List generateRequestParam() {
        return params;
    }

    @Override
    public String getUrl() {
        // For example, the path "challenge" gives the wallet HTTPS host followed by
        // "/fido/challenge".
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/fido/" + path;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void execBean() {
        execBean(rspClass);
    }
}
