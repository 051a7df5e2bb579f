/*
 * Hands out the balance module's beans by numeric id from one lazily created shared factory. Each
 * bean it builds is also registered with BeanManager under the caller's tag, so the caller can
 * later remove all of its beans at once.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

public final class BalanceBeanFactory implements IBeanFactory {
    public static final int BEAN_ID_BALANCE_HISTORY = 4;
    public static final int BEAN_ID_WIDTHDRAW = 3;
    public static final int BEAN_ID_WIDTHDRAW_LIMIT = 2;
    private static BalanceBeanFactory instance;

    static {
        instance = null;
    }

    private BalanceBeanFactory() {
    }

    /**
     * The first call creates the instance under the class lock; every later call returns that same
     * object.
     */
    public static synchronized BalanceBeanFactory getInstance() {
        BalanceBeanFactory balanceBeanFactory;
        synchronized (BalanceBeanFactory.class) {
            if (instance == null) {
                instance = new BalanceBeanFactory();
            }
            balanceBeanFactory = instance;
        }
        return balanceBeanFactory;
    }

    public BaseBean getBean(Context context, int beanId, String tag) {
        BaseBean baseBean = null;
        // Any id other than 2, 3 or 4 yields null and registers nothing.
        switch (beanId) {
            case BEAN_ID_WIDTHDRAW_LIMIT /*2*/:
                baseBean = new WithDrawQuotaBean(context);
                break;
            case BEAN_ID_WIDTHDRAW /*3*/:
                baseBean = new WithdrawBean(context);
                break;
            case BEAN_ID_BALANCE_HISTORY /*4*/:
                baseBean = new BalanceHistoryBean(context);
                break;
        }
        if (baseBean != null) {
            // Registering under the tag lets BeanManager.removeAllBeans(tag) release it, as
            // WithdrawPwdCheckActivity does in onDestroy.
            BeanManager.getInstance().addBean(tag, baseBean);
        }
        return baseBean;
    }
}
