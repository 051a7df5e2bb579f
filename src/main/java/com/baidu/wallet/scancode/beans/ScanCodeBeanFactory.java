/*
 * A lazily created singleton that maps bean ids to new request beans and registers each one with
 * BeanManager under the caller's tag.
 */
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.scancode.beans.GetPayCodeBean;
import com.baidu.scancode.beans.QueryPayCodeStatusBean;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 付款码的请求：53249 绑卡状态，53250 付款码与支付方式，53252 付款码状态，53255 OTP 密钥。
 */
public final class ScanCodeBeanFactory implements IBeanFactory {

    private static ScanCodeBeanFactory instance;

    private ScanCodeBeanFactory() {
    }

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized ScanCodeBeanFactory getInstance() {
        if (instance == null) {
            instance = new ScanCodeBeanFactory();
        }
        return instance;
    }

    /**
     * A new bean for the id, registered under tag; an unknown id gives null.
     */
    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean = null;
        // Every call builds a new bean; for example, 53252 gives a QueryPayCodeStatusBean, while
        // 53251 matches no case.
        switch (beanId) {
            case 53249:
                bean = new BindStatusBean(context);
                break;
            case 53250:
                bean = new GetPayCodeBean(context);
                break;
            case 53252:
                bean = new QueryPayCodeStatusBean(context);
                break;
            case 53255:
                bean = new OtpKeyBean(context);
                break;
            default:
        }
        // Only a created bean is registered, so an unknown id leaves BeanManager untouched.
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
