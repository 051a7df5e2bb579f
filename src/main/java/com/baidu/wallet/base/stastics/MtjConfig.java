/*
 * Exposes the shared bean-layer app id as a statistics constant.
 */
package com.baidu.wallet.base.stastics;

import com.baidu.wallet.core.beans.BeanConstants;

public abstract class MtjConfig {
    public static final String APPID = BeanConstants.APP_ID;
}
