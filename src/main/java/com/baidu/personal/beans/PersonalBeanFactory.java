/*
 * Builds request beans by id. Ids 1, 3, 8, 9 and 10 are made here and registered with BeanManager
 * under the caller's tag, so the caller can later drop them all with removeAllBeans(tag). Any
 * other id goes to com.baidu.wallet.personal.beans.PersonalBeanFactory, and its bean is returned
 * as it comes back.
 */
package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 交易记录与收款、解绑短信的请求工厂；关闭交易（2）与解绑（514）是
 * com.baidu.wallet.personal.beans.PersonalBeanFactory 的同一请求。
 */
public final class PersonalBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_TRANS_RECORDS = 1;
    public static final int BEAN_ID_GATHERING = 3;
    public static final int BEAN_ID_RECV_SMS = 8;
    public static final int BEAN_ID_RECV = 9;
    public static final int BEAN_ID_UNBIND_SMS = 10;

    private static PersonalBeanFactory instance;

    private PersonalBeanFactory() {
    }

    /**
     * Created lazily; synchronized so that two threads cannot make two factories.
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
            case BEAN_ID_TRANS_RECORDS:
                bean = new TransRecordsBean(context);
                break;
            case BEAN_ID_GATHERING:
                bean = new GatheringBean(context);
                break;
            case BEAN_ID_RECV_SMS:
                bean = new SmsSendBean(context);
                break;
            case BEAN_ID_RECV:
                bean = new RecvBean(context);
                break;
            case BEAN_ID_UNBIND_SMS:
                bean = new UnbindSmsBean(context);
                break;
            default:
                // Returned directly, so the addBean below is skipped; any registering is left to
                // that factory.
                return com.baidu.wallet.personal.beans.PersonalBeanFactory.getInstance().getBean(context, beanId, tag);
        }
        // Every bean built in this switch is tracked under tag before it is returned.
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
