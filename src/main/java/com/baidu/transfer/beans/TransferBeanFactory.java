/*
 * Creates transfer-related request beans from a numeric type id and hands each new bean to the
 * shared BeanManager under the caller's tag. Callers get the single factory through getInstance
 * and then call getBean with one of the BEAN_ID constants. An id outside those constants produces
 * no bean, registers nothing and returns null.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;
import com.baidu.wallet.transfer.beans.*;

/**
 * 在这里注册要管理并且缓存的bean
 * 
 * 
 */
public final class TransferBeanFactory implements IBeanFactory {

    /**
     * BEAN ID 定义
     */
    public static final int BEAN_ID_BANKCARD_GET_ORDER = 1;
    public static final int BEAN_ID_TRANSFER_BANKCARD_CONFIG = 2;
    public static final int BEAN_ID_SUPPORT_BANKS = 3;
    public static final int BEAN_ID_IDENTIFY_BANK = 4;
    public static final int BEAN_ID_GET_TRANSFER_HISTORY = 5;
    public static final int BEAN_ID_TRANSFER_ACCOUNT_CONFIG = 6;
    public static final int BEAN_ID_ACCOUNT_GET_ORDER = 7;
    public static final int BEAN_ID_BANK_DELAY = 8;

    /**
     * 单例实现
     */
    private static TransferBeanFactory instance = null;

    private TransferBeanFactory() {

    }

    /**
     * Synchronized, so concurrent first calls cannot create two factories; the instance is created
     * lazily on the first call.
     */
    public static synchronized TransferBeanFactory getInstance() {
        if (null == instance) {
            instance = new TransferBeanFactory();
        }
        return instance;
    }

    @Override
    public BaseBean getBean(Context context, int beanType, String beanTag) {
        BaseBean bean = null;
        switch (beanType) {
        case BEAN_ID_ACCOUNT_GET_ORDER:
            bean = new TransferAccountOrderBean(context);
            break;
        case BEAN_ID_BANKCARD_GET_ORDER:
            bean = new BankcardGetOrderBean(context);
            break;
        case BEAN_ID_TRANSFER_BANKCARD_CONFIG:
            bean = new TransferConfigBean(context);
            break;
        case BEAN_ID_SUPPORT_BANKS:
            bean = new SupportBankBean(context);
            break;
        case BEAN_ID_IDENTIFY_BANK:
            bean = new GetBankCardBean(context);
            break;
        case BEAN_ID_GET_TRANSFER_HISTORY:
            bean = new TransferHistoryBean(context);
            break;
        case BEAN_ID_TRANSFER_ACCOUNT_CONFIG:
            bean = new TransferAccountConfigBean(context);
            break;
        case BEAN_ID_BANK_DELAY:
            bean = new BankDelayBean(context);
            break;
        default:
            bean = null;
            break;
        }

        // 共用一个bean管理
        if (null != bean) {
            BeanManager.getInstance().addBean(beanTag, bean);
        }
        return bean;
    }
}
