/*
 * A lazily created singleton that maps a bean id to a new request bean. Before returning the bean,
 * it registers it with BeanManager under the caller's tag. Every call creates a fresh bean.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;

/**
 * 支付 SDK 的请求工厂。
 */
public final class PayBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_DIRECT_PAY = 1;
    public static final int BEAN_ID_CHECK_PWD = 7;
    public static final int BEAN_ID_RESET_PWD = 8;

    private static PayBeanFactory instance;

    private PayBeanFactory() {
    }

    public static synchronized PayBeanFactory getInstance() {
        if (instance == null) {
            instance = new PayBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean;
        // For the pay SDK beans, each case's id equals the id the created bean passes to
        // PayBaseBean, so getBeanId on the result returns the same number. 13 builds
        // OneKeyPayBean, whose PayBean parent uses 13. Adding a bean requires a case here, or
        // callers get null.
        switch (beanId) {
            case BEAN_ID_DIRECT_PAY:
                bean = new DirectPayBean(context);
                break;
            case 4:
                bean = new BindCardRequestBean(context);
                break;
            case 5:
                bean = new SmsCodeBean(context);
                break;
            case 6:
                bean = new UserInfoBean(context);
                break;
            case BEAN_ID_CHECK_PWD:
                bean = new PwdCheckBean(context);
                break;
            case BEAN_ID_RESET_PWD:
                bean = new PwdResetBean(context);
                break;
            case 11:
                bean = new CheckSmsBean(context);
                break;
            case 13:
                bean = new OneKeyPayBean(context);
                break;
            case 14:
                bean = new BalancePayBean(context);
                break;
            case 15:
                bean = new ScoreTipBean(context);
                break;
            case 16:
                bean = new CalcPaymentBean(context);
                break;
            case 258:
                bean = new PaySmsBean(context);
                break;
            case 513:
                bean = new BindCardBean(context);
                break;
            case 515:
                bean = new CompleteCardBean(context);
                break;
            default:
                // Unknown ids return null before registration, so nothing is added to BeanManager.
                return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
