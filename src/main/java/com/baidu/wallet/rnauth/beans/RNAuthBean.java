/*
 * Builds an auth request whose fields are queued by chained put calls and handed over in
 * addParams, while the id, path and response class go to the base bean.
 */
package com.baidu.wallet.rnauth.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证的请求：把放入的字段提交到钱包服务端的路径，回复按给定的类解析。
 */
public class RNAuthBean extends PayBaseBean<Object> {

    /**
     * These are distinct bean ids for the auth requests, which the pages pass to the constructor.
     */
    public static final int BEAN_ID_AUTH_INFO = 0x601;
    public static final int BEAN_ID_VERIFY = 0x602;
    public static final int BEAN_ID_MANUAL = 0x603;
    public static final int BEAN_ID_SET_PWD = 0x604;

    /**
     * Keeps fields in put order; a repeated name is added again, not replaced.
     */
    private final List<RestNameValuePair> values = new ArrayList<RestNameValuePair>();

    public RNAuthBean(Context context, int beanId, String path, Class<?> responseClass) {
        super(context, beanId, path, responseClass);
    }

    /**
     * Adds a field; a null value is left out.
     */
    public RNAuthBean put(String name, String value) {
        if (value != null) {
            values.add(new RestNameValuePair(name, value));
        }
        return this;
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Appends the queued fields after any entries the given list already holds.
        params.addAll(values);
    }
}
