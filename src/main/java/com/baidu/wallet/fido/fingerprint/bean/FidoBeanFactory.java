/*
 * Maps an integer bean id to a new fingerprint request bean for the FIDO challenge, register,
 * unregister or status call, through one lazily created shared factory. Each getBean call builds a
 * fresh bean. An id outside the four constants yields null, and the bduss argument is not read
 * here.
 */
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;

public final class FidoBeanFactory implements IBeanFactory {
    
    public static final int BEAN_ID_FINGERPRINT_CHANLLENGE = 0x0300;
    public static final int BEAN_ID_FINGERPRINT_REGISTER = 0x0301;
    public static final int BEAN_ID_FINGERPRINT_UNREGISTER = 0x0302;
    public static final int BEAN_ID_FINGERPRINT_STATUS = 0x0303;
    
    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates the instance lazily and only once, even across threads.
     */
    private static class InstanceHolder {
        private static FidoBeanFactory instance = new FidoBeanFactory();
    }

    private FidoBeanFactory() {
    }

    public static FidoBeanFactory getInstance() {
        return InstanceHolder.instance;
    }

    public BaseBean<?> getBean(Context ctx, int beanId, String bduss) {
        BaseBean<?> beanTask = null;
        switch (beanId) {
        case BEAN_ID_FINGERPRINT_CHANLLENGE:
            beanTask = new FingerprintChallengeBean(ctx);
            break;
            
        case BEAN_ID_FINGERPRINT_REGISTER:
            beanTask = new FingerprintRegisterBean(ctx);
            break;
            
        case BEAN_ID_FINGERPRINT_UNREGISTER:
            beanTask = new FingerprintUnregisterBean(ctx);
            break;
            
        case BEAN_ID_FINGERPRINT_STATUS:
            beanTask = new FingerprintStatusBean(ctx);
            break;
            
        }
        // Unknown ids match no case and return null, so callers must check the result.
        return beanTask;
    }
}
