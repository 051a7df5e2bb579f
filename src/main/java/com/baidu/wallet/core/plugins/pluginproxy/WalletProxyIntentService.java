/*
 * IntentService that builds a class name from the package and component extras, instantiates it by
 * reflection, and runs it as a plugin job on its worker thread.
 */
package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.wallet.core.plugins.pluginfake.PluginFakeIntentService;
import com.baidu.wallet.core.utils.LogUtil;

/**
 * Runs the plugin intent service named by the trampoline's extras.
 */
public class WalletProxyIntentService extends IntentService {

    public WalletProxyIntentService() {
        super("WalletProxyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String name = intent.getStringExtra("com.baidu.wallet.paysdk.core.plugins.PACKAGE_NAME") + "."
                + intent.getStringExtra("com.baidu.wallet.paysdk.core.plugins.COMPONENT_NAME");
        try {
            Object service = Class.forName(name).newInstance();
            // A class of any other type is created and then dropped without running.
            if (service instanceof PluginFakeIntentService) {
                ((PluginFakeIntentService) service).onHandleIntent(this, intent);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by the job itself, so they end in the log
            // instead of a crash.
            LogUtil.e("WalletProxyIntentService", "cannot run " + name, e);
        }
    }
}
