/*
 * Map with string keys that keeps insertion order and stores each key in its most recent spelling,
 * but matches keys regardless of case. A second map links each lower-cased key, lower-cased with
 * the given or default locale, to the spelling actually stored. Every put, get, containsKey,
 * remove and clear reads or updates both maps together.
 */
package com.baidu.wallet.apollon.restnet.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LinkedCaseInsensitiveMap extends LinkedHashMap {
    private static final long serialVersionUID = 1;
    private final Map caseInsensitiveKeys;
    private final Locale locale;

    public LinkedCaseInsensitiveMap() {
        this((Locale) null);
    }

    public LinkedCaseInsensitiveMap(int initialCapacity) {
        this(initialCapacity, null);
    }

    public LinkedCaseInsensitiveMap(int initialCapacity, Locale locale) {
        super(initialCapacity);
        this.caseInsensitiveKeys = new HashMap(initialCapacity);
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    public LinkedCaseInsensitiveMap(Locale locale) {
        this.caseInsensitiveKeys = new HashMap();
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /**
     * A key that is not a String is always reported absent.
     */
    public boolean containsKey(Object keyObj) {
        if (keyObj instanceof String) {
            return this.caseInsensitiveKeys.containsKey(convertKey((String) keyObj));
        }
        return false;
    }

    public Object get(Object keyObj) {
        if (keyObj instanceof String) {
            return super.get(this.caseInsensitiveKeys.get(convertKey((String) keyObj)));
        }
        return null;
    }

    /**
     * The key is cast to String, so a key of any other type throws ClassCastException instead of
     * being stored.
     */
    public Object put(Object key, Object value) {
        return put((String) key, value);
    }

    public Object put(String key, Object value) {
        // Putting "content-type" after "Content-Type" records the new spelling, removes the old
        // entry, then stores the value under "content-type", so one entry remains. A null key
        // fails inside convertKey.
        Object oldKey = this.caseInsensitiveKeys.put(convertKey(key), key);
        if (oldKey != null && !oldKey.equals(key)) {
            super.remove(oldKey);
        }
        return super.put(key, value);
    }

    public void putAll(Map map) {
        if (!map.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Entries with a null or empty key are skipped without notice.
                if (!TextUtils.isEmpty((CharSequence) entry.getKey())) {
                    put((String) entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public Object remove(Object keyObj) {
        if (keyObj instanceof String) {
            // Drops the spelling link first, then uses the stored spelling to remove the real
            // entry and return its value.
            return super.remove(this.caseInsensitiveKeys.remove(convertKey((String) keyObj)));
        }
        return null;
    }

    public void clear() {
        this.caseInsensitiveKeys.clear();
        super.clear();
    }

    protected String convertKey(String key) {
        return key.toLowerCase(this.locale);
    }
}
