/*
 * Lazily created singleton that holds one request object per key, so the pages of a flow can hand
 * it along. Every method locks the instance.
 */
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 流程中各页面共享的请求对象。
 */
public final class BeanRequestCache {

    /**
     * Why a card is being bound.
     */
    public enum BindCategory {
        Auth, Initiative
    }

    private static BeanRequestCache instance;

    private final Map<String, BeanRequestBase> cache = new HashMap<String, BeanRequestBase>();

    private BeanRequestCache() {
    }

    public static synchronized BeanRequestCache getInstance() {
        if (instance == null) {
            instance = new BeanRequestCache();
        }
        return instance;
    }

    public synchronized void addBeanRequestToCache(String key, BeanRequestBase request) {
        // A second put under the same key replaces the earlier request.
        cache.put(key, request);
    }

    public synchronized BeanRequestBase getBeanRequestFromCache(String key) {
        return cache.get(key);
    }

    public synchronized void removeBeanRequestFromCache(String key) {
        cache.remove(key);
    }

    public synchronized void clearPaySdkRequestCache() {
        // Removing through the iterator lets entries go while the values are walked; removing from
        // the map directly would throw ConcurrentModificationException.
        for (Iterator<BeanRequestBase> it = cache.values().iterator(); it.hasNext(); ) {
            if (it.next().isBelongPaySdk()) {
                it.remove();
            }
        }
    }
}
