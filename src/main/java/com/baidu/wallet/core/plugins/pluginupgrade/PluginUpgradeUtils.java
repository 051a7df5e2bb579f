/*
 * Lazily created singleton that turns a load stage into a PluginUpgradeEvent. It posts the event
 * on the EventBus as a Tag whose key is a fixed prefix followed by the package name.
 */
package com.baidu.wallet.core.plugins.pluginupgrade;

import android.content.Context;

import com.baidu.wallet.core.eventbus.EventBus;

/**
 * Posts a plugin's load stages to whoever waits for that plugin.
 */
public final class PluginUpgradeUtils {

    private static PluginUpgradeUtils instance;

    private PluginUpgradeUtils() {
    }

    public static synchronized PluginUpgradeUtils getInstance() {
        if (instance == null) {
            instance = new PluginUpgradeUtils();
        }
        return instance;
    }

    /**
     * Plugins are compiled into the app (BeanConstants.IS_WALLET_PLUGIN is false), so there is no
     * plugin config to fetch.
     */
    public void getPluginConfigFromServer(Context context, Object listener) {
    }

    public void postLoadSucessEvent(String packageName) {
        // Success and in-progress notices always carry isBackForeground false; only the failure
        // notice passes on the caller's value.
        post(packageName, PluginGradeEventStatusEnum.ONLOADSUCCESS, false);
    }

    public void postLoadGoingEvent(String packageName) {
        post(packageName, PluginGradeEventStatusEnum.ONLOADONGOING, false);
    }

    public void postLoadFailEvent(String packageName, boolean isBackForeground) {
        post(packageName, PluginGradeEventStatusEnum.ONLOADFAILURE, isBackForeground);
    }

    private void post(String packageName, PluginGradeEventStatusEnum status, boolean isBackForeground) {
        PluginUpgradeEvent event = new PluginUpgradeEvent();
        event.status = status;
        event.pluginName = packageName;
        event.isBackForeground = isBackForeground;
        EventBus bus = EventBus.getInstance();
        // Because a Tag is posted, a subscriber needs an onModuleEvent taking Tag and reads the
        // event from data. For package a.b the key is ev_plugin_grade_notify_prefixa.b.
        bus.post(bus.new Tag("ev_plugin_grade_notify_prefix" + packageName, event));
    }
}
