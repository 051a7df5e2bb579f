/*
 * A request with id 53249 that adds no fields and gives no response class.
 */
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.paysdk.beans.PayBaseBean;

import java.util.List;

/**
 * 确认用户已绑卡、卡可用于付款码（53249）；不可用时服务端给出原因（65242 需先实名认证）。
 */
public class BindStatusBean extends PayBaseBean<Object> {

    public BindStatusBean(Context context) {
        super(context, 53249, "/scancode/bind_status", null);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
    }
}
