/*
 * Receive request for id 9 in this factory; everything comes from TransRecvBean unchanged.
 */
package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.wallet.personal.beans.TransRecvBean;

/**
 * 确认收款（9），同 TransRecvBean。
 */
public class RecvBean extends TransRecvBean {

    public RecvBean(Context context) {
        super(context);
    }
}
