/*
 * Common base for the pay SDK's request beans. Each subclass passes its bean id, path and reply
 * class to the constructor and supplies only addParams. The URL joins the debug-configured wallet
 * HTTPS host with the path. A fresh parameter list is built on every generateRequestParam call,
 * and execBean runs with the stored reply class, which is null for beans that expect no typed
 * reply.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay SDK request: posted to the wallet host's path, its reply read as the response class (none
 * when the reply only says it worked).
 */
public abstract class PayBaseBean<T> extends BaseBean<T> {

    private final int beanId;
    private final String path;
    private final Class<?> responseClass;

    protected PayBaseBean(Context context, int beanId, String path, Class<?> responseClass) {
        super(context);
        this.beanId = beanId;
        this.path = path;
        this.responseClass = responseClass;
    }

    @Override
    public int getBeanId() {
        return beanId;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + path;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        addParams(params);
        return params;
    }

    protected abstract void addParams(List<RestNameValuePair> params);

    @Override
    public void execBean() {
        execBean(responseClass);
    }

    /**
     * The request the current flow keeps under key.
     */
    @SuppressWarnings("unchecked")
    protected static <R> R cached(String key) {
        // The cast is unchecked, so a wrong R fails with a ClassCastException only where the value
        // is used.
        return (R) BeanRequestCache.getInstance().getBeanRequestFromCache(key);
    }
}
