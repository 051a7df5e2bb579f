/*
 * Only the bean id and the path differ from CloseTransBean; parameters and response handling are
 * inherited from it.
 */
package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.wallet.personal.beans.CloseTransBean;

/**
 * 确认收下一笔收款交易（3）：订单号与登录凭证，同 CloseTransBean 的参数。
 */
public class GatheringBean extends CloseTransBean {

    public GatheringBean(Context context) {
        super(context, PersonalBeanFactory.BEAN_ID_GATHERING, "/trans/gathering");
    }
}
