/*
 * Builds the top-up query beans by type id through a lazily created single instance. Each bean it
 * builds is also registered with BeanManager under the caller's tag before it is returned.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 话费充值的请求：45313 号码归属，45315 活动，45316 绑定的手机号。
 */
public final class FastPayBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_QUERY_LOCATION = 0xB101;
    public static final int BEAN_ID_ORDER = 0xB102;
    public static final int BEAN_ID_PROMOTION = 0xB103;
    public static final int BEAN_ID_BIND_MOBILE = 0xB104;

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from making
     * two instances.
     */
    private static FastPayBeanFactory instance;

    private FastPayBeanFactory() {
    }

    public static synchronized FastPayBeanFactory getInstance() {
        if (instance == null) {
            instance = new FastPayBeanFactory();
        }
        return instance;
    }

    /**
     * A new bean, kept by BeanManager under beanTag; an unknown type gives null.
     */
    @Override
    public BaseBean getBean(Context context, int beanType, String beanTag) {
        BaseBean bean = null;
        // Only the location, promotion and bound-number ids build a bean here; BEAN_ID_ORDER is
        // not built, because FastPaySdk.execute creates its TopUpOrderBean directly.
        if (beanType == BEAN_ID_QUERY_LOCATION) {
            bean = new QueryLocationBean(context);
        } else if (beanType == BEAN_ID_PROMOTION) {
            bean = new PromotionInfoBean(context);
        } else if (beanType == BEAN_ID_BIND_MOBILE) {
            bean = new GetBindMobileBean(context);
        }
        if (bean != null) {
            // Registered only when a bean was built, so BeanManager never gets a null under the
            // tag.
            BeanManager.getInstance().addBean(beanTag, bean);
        }
        return bean;
    }
}
