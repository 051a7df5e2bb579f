/*
 * Factory contract that turns a bean id into a request object for a page.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;

/**
 * 按 beanId 创建请求，并以 tag 登记到 BeanManager。
 */
public interface IBeanFactory {

    BaseBean<?> getBean(Context context, int beanId, String tag);
}
