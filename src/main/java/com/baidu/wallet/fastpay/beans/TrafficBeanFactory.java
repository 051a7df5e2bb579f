/*
 * Builds the traffic-plan query bean through a lazily created single instance and registers it
 * with BeanManager under the caller's tag.
 */
package com.baidu.wallet.fastpay.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanFactory;

/**
 * 流量充值的请求：49410 号码可买的流量包。
 */
public final class TrafficBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_ORDER = 0xC101;
    public static final int BEAN_ID_TRAFFIC_FACE = 0xC102;

    private static TrafficBeanFactory instance;

    private TrafficBeanFactory() {
    }

    public static synchronized TrafficBeanFactory getInstance() {
        if (instance == null) {
            instance = new TrafficBeanFactory();
        }
        return instance;
    }

    /**
     * A new bean, kept by BeanManager under beanTag; an unknown type gives null.
     */
    @Override
    public BaseBean getBean(Context context, int beanType, String beanTag) {
        // Only BEAN_ID_TRAFFIC_FACE builds a bean; BEAN_ID_ORDER is used by BaiduTraffic.execute,
        // which makes its TopUpOrderBean directly.
        if (beanType != BEAN_ID_TRAFFIC_FACE) {
            return null;
        }
        BaseBean bean = new TrafficFaceBean(context);
        // Registered before it is returned, so the tag refers to this new bean.
        BeanManager.getInstance().addBean(beanTag, bean);
        return bean;
    }
}
