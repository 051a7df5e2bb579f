/*
 * Keeps every in-flight bean grouped under the tag of the page that issued it, so a page can
 * cancel all of its requests at once. The singleton is created lazily, and all access is
 * synchronized on the one instance.
 */
package com.baidu.wallet.core.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按页面 tag 登记请求，页面销毁时一并撤销。
 */
public final class BeanManager {

    private static BeanManager instance;

    private final Map<String, List<BaseBean<?>>> beans = new HashMap<String, List<BaseBean<?>>>();

    private BeanManager() {
    }

    public static synchronized BeanManager getInstance() {
        if (instance == null) {
            instance = new BeanManager();
        }
        return instance;
    }

    public synchronized void addBean(String tag, BaseBean<?> bean) {
        List<BaseBean<?>> list = beans.get(tag);
        if (list == null) {
            list = new ArrayList<BaseBean<?>>();
            beans.put(tag, list);
        }
        // Adding the same bean twice lists it twice, and removeAllBeans then destroys it twice.
        list.add(bean);
    }

    public synchronized void removeBean(BaseBean<?> bean) {
        if (bean == null) {
            return;
        }
        // The bean is destroyed first and then taken out of every tag's list. The tag entry stays
        // even when its list becomes empty.
        bean.destroyBean();
        for (List<BaseBean<?>> list : beans.values()) {
            list.remove(bean);
        }
    }

    /**
     * Cancels every bean added under the tag; their results are no longer delivered.
     */
    public synchronized void removeAllBeans(String tag) {
        // The tag entry is taken out first, so a bean added later under the same tag starts a
        // fresh list.
        List<BaseBean<?>> list = beans.remove(tag);
        if (list != null) {
            for (BaseBean<?> bean : list) {
                bean.destroyBean();
            }
        }
    }
}
