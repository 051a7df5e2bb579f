/*
 * Same parameters and path as CloseTransBean, registered under bean id 3 instead of 2.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

/**
 * 关闭一笔待付款的转账到钱包账户（3），参数同 CloseTransBean。
 */
public class CloseTransAccountBean extends CloseTransBean {

    public CloseTransAccountBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_CLOSE_TRANS_ACCOUNT, "/trans/close");
    }
}
