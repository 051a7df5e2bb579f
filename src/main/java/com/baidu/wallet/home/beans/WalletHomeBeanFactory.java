/*
 * Process-wide factory that builds the two home request beans by id and registers each new bean
 * with BeanManager under the caller's tag.
 */
package com.baidu.wallet.home.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 首页请求工厂。
 */
public final class WalletHomeBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_HOME_DATA = 49156;
    public static final int BEAN_ID_HOME_CFG = 49157;

    private static WalletHomeBeanFactory instance;

    private WalletHomeBeanFactory() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized WalletHomeBeanFactory getInstance() {
        if (instance == null) {
            instance = new WalletHomeBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String tag) {
        BaseBean<?> bean = null;
        if (beanId == BEAN_ID_HOME_CFG) {
            bean = new HomeCfgBean(context);
        } else if (beanId == BEAN_ID_HOME_DATA) {
            bean = new HomeDataBean(context);
        }
        // An unknown id yields null, and nothing is registered.
        if (bean != null) {
            BeanManager.getInstance().addBean(tag, bean);
        }
        return bean;
    }
}
