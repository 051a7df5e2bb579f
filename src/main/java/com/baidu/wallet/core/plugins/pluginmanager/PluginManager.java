/*
 * Lazily created singleton for plugins compiled into the app. Loading instantiates
 * <package>.WalletPlugin by reflection, keeps it under the package when it is a Plugin, then posts
 * a load-success event on the main thread. getPlugin returns that entry and removePlugin forgets
 * it. Each component request gives a fresh reflective instance, filtered to PluginComponent.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginData;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the plugins compiled into the app: "loading" one instantiates its &lt;package&gt;.WalletPlugin
 * entry, when it has one, and reports the load on the plugin's event key like a downloaded plugin.
 */
public final class PluginManager {

    private static PluginManager instance;

    /**
     * Guarded by the instance lock. An entry exists only between a load that found a Plugin and
     * removePlugin.
     */
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private final Map<String, PluginData> pluginDataMap = new HashMap<String, PluginData>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * The loaded plugin's entry, or null until the plugin has been loaded.
     */
    public synchronized Plugin getPlugin(Context context, String packageName) {
        return plugins.get(packageName);
    }

    /**
     * Loads the plugin and posts the result; a package with no entry class loads as plain classes.
     */
    public void startPluginLoad(boolean isBackForeground, Context context, final String packageName) {
        Object entry = instantiate(packageName + ".WalletPlugin");
        if (entry instanceof Plugin) {
            synchronized (this) {
                plugins.put(packageName, (Plugin) entry);
            }
        }
        // Posted through the main looper, so subscribers hear of the load only after this method
        // returns, even on the main thread. The event goes out whether or not an entry class was
        // found.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PluginUpgradeUtils.getInstance().postLoadSucessEvent(packageName);
            }
        });
    }

    /**
     * A new instance of &lt;package&gt;.&lt;component&gt;, or null when there is no such component.
     */
    public Object getComponent(String packageName, String componentName) {
        // For example, ("a.b", "Pay") builds a.b.Pay. A class that exists but is not a
        // PluginComponent also gives null.
        Object component = instantiate(packageName + "." + componentName);
        return component instanceof PluginComponent ? component : null;
    }

    public Map<String, PluginData> getPluginDataMap() {
        // Returns the map itself, not a copy, so entries callers put in are shared by all.
        return pluginDataMap;
    }

    public synchronized void removePlugin(String packageName) {
        plugins.remove(packageName);
    }

    private static Object instantiate(String className) {
        try {
            // Any Exception, such as an unknown class or no public no-argument constructor, yields
            // null. Errors raised while loading the class are not caught.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
