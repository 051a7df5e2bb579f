package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 个人中心的请求工厂。
 */
public final class PersonalBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_APPLY_COUPON = 519;

    private static PersonalBeanFactory instance;

    private PersonalBeanFactory() {
    }

    public static synchronized PersonalBeanFactory getInstance() {
        if (instance == null) {
            instance = new PersonalBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean = beanId == BEAN_ID_APPLY_COUPON ? new ApplyCouponBean(context) : null;
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
