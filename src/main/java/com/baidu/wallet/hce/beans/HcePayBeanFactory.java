/*
 * Creates the request bean for an HCE payment id and registers it with BeanManager under the
 * caller's bduss, through a lazily created singleton. Each getBean call builds a new bean. Unknown
 * ids return null and register nothing.
 */
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public class HcePayBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_QUERY_USER_STATE = 0xE01;

    public static final int BEAN_ID_UPDATE_PAY_TYPE = 0XE02;

    public static final int BEAN_ID_QUERY_TRANS_BEAN = 0XE03;

    public static final int BEAN_ID_CLOSE_HCE_BEAN = 0XE04;

    public static final int BEAN_ID_PWD_CHECK_PAY = 0xE05;

    public static final int BEAN_ID_OPEN_HCE_SERVICE = 0xE06;

    public static final int BEAN_ID_SEND_SMS = 0xE07;

    public static final int BEAN_ID_QUERY_ACTIVITY = 0xE09;

    private static HcePayBeanFactory instance = null;

    /**
     * Synchronized, so concurrent first calls still create only one factory.
     */
    public static synchronized HcePayBeanFactory getInstance() {
        if (instance == null) {
            instance = new HcePayBeanFactory();
        }
        return instance;
    }

    private HcePayBeanFactory() {
    }

    public BaseBean<?> getBean(Context ctx, int beanId, String bduss) {
        BaseBean<?> beanTask = null;
        switch (beanId) {
        // The user-state query and the open-service id fall through to the same case, so both
        // create an OpenHceBean.
        case BEAN_ID_QUERY_USER_STATE:
        case BEAN_ID_OPEN_HCE_SERVICE:
            beanTask = new OpenHceBean(ctx);
            break;
        case BEAN_ID_UPDATE_PAY_TYPE:
            beanTask = new QueryAndOpenBean(ctx);
            break;
        case BEAN_ID_QUERY_TRANS_BEAN:
            beanTask = new QueryTransBean(ctx);
            break;
        case BEAN_ID_CLOSE_HCE_BEAN:
            beanTask = new HceServiceBean(ctx);
            break;
        case BEAN_ID_PWD_CHECK_PAY:
            beanTask = new HcePayBean(ctx);
            break;
        case BEAN_ID_SEND_SMS:
            beanTask = new SendSmsBean(ctx);
            break;
        case BEAN_ID_QUERY_ACTIVITY:
            beanTask = new HceActivityBean(ctx);
            break;
        }
        // Only a created bean is registered, keyed by bduss, so an unknown id leaves BeanManager
        // untouched.
        if(null != beanTask){
            BeanManager.getInstance().addBean(bduss, beanTask);
        }
        return beanTask;
    }
}
