/*
 * Plugin-side screen that acts as a Context by delegating to a base, which can be given at
 * construction or attached later from the hosting proxy.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.content.Context;
import android.content.ContextWrapper;

import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

/**
 * A plugin screen is a Context that wraps the proxy activity hosting it.
 */
public class PluginFakeBaseActivity extends ContextWrapper implements PluginComponent {

    public PluginFakeBaseActivity(Context base) {
        super(base);
    }

    /**
     * Makes the proxy this screen's base context, when it has none yet.
     */
    public void setPluginProxy(BaseWalletProxyActivity activity) {
        // ContextWrapper refuses a second base context, so the proxy is attached only when none
        // was given.
        if (getBaseContext() == null) {
            attachBaseContext(activity);
        }
    }
}
