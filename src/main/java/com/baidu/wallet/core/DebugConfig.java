/*
 * Lazily creates one shared instance under a class lock. It answers every setting from JVM system
 * properties prefixed "wallet.", falling back to built-in defaults.
 */
package com.baidu.wallet.core;

import android.content.Context;

/**
 * 服务器地址等运行配置。默认是占位地址；系统属性 "wallet.&lt;key&gt;" 可覆盖任一项，
 * 例如 wallet.host 指定钱包服务器。
 */
public final class DebugConfig {

    /**
     * This constant is public and read directly, so no system property can override it.
     */
    public static final String LBS_HOST = "https://lbspay.example";
    private static final String WALLET_HTTPS_HOST = "https://wallet.example";
    private static final String WEB_CACHE_HOST = "https://webcache.example";

    private static DebugConfig instance;

    private DebugConfig() {
    }

    public static synchronized DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    public static DebugConfig getInstance(Context context) {
        // The context is ignored; this returns the same instance as the no-argument form.
        return getInstance();
    }

    public String getProperty(String key, String defaultValue) {
        // With wallet.host set, getWalletHttpsHost returns that value; when it is unset, the
        // built-in default is returned.
        return System.getProperty("wallet." + key, defaultValue);
    }

    /**
     * "ONLINE" unless wallet.environment names a test one ("QA", "RD").
     */
    public String getEnvironment() {
        return getProperty("environment", "ONLINE");
    }

    public String getWalletHttpsHost() {
        return getProperty("host", WALLET_HTTPS_HOST);
    }

    public String getWebCacheHost() {
        return getProperty("webcache", WEB_CACHE_HOST);
    }
}
