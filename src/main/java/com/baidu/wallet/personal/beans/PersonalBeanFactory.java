/*
 * Maps the personal-centre bean ids to new bean instances and registers each with BeanManager
 * under the caller's tag. The caller can later drop every bean of that tag at once, as
 * CouponListFragment does with removeAllBeans. One shared factory is created lazily on first use.
 */
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 个人中心的请求工厂。
 */
public final class PersonalBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_CLOSE_TRANS = 2;
    public static final int BEAN_ID_CLOSE_TRANS_ACCOUNT = 3;
    public static final int BEAN_ID_TRANS_RECV = 9;
    public static final int BEAN_ID_UNBIND_CARD = 514;
    public static final int BEAN_ID_COUPON_DETAIL = 516;
    public static final int BEAN_ID_COUPON_LIST = 517;
    public static final int BEAN_ID_APPLY_COUPON = 519;
    public static final int BEAN_ID_RELATE_ORDER = 528;

    private static PersonalBeanFactory instance;

    private PersonalBeanFactory() {
    }

    /**
     * Synchronized, so two threads arriving first cannot each create an instance.
     */
    public static synchronized PersonalBeanFactory getInstance() {
        if (instance == null) {
            instance = new PersonalBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        switch (beanId) {
            case BEAN_ID_CLOSE_TRANS:
                bean = new CloseTransBean(context);
                break;
            case BEAN_ID_CLOSE_TRANS_ACCOUNT:
                bean = new CloseTransAccountBean(context);
                break;
            case BEAN_ID_TRANS_RECV:
                bean = new TransRecvBean(context);
                break;
            case BEAN_ID_UNBIND_CARD:
                bean = new UnbindCardBean(context);
                break;
            case BEAN_ID_COUPON_DETAIL:
                bean = new CouponDetailBean(context);
                break;
            case BEAN_ID_COUPON_LIST:
                bean = new CouponListBean(context);
                break;
            case BEAN_ID_APPLY_COUPON:
                bean = new ApplyCouponBean(context);
                break;
            case BEAN_ID_RELATE_ORDER:
                bean = new TransRelateOrderBean(context);
                break;
            default:
                // Unknown ids return null without touching BeanManager. Callers that cast the
                // result must pass one of the ids above.
                return null;
        }
        // Every call makes a fresh bean, so each request carries its own parameters; the tag is
        // what later removal goes by.
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
