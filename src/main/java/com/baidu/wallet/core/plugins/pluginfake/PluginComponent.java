package com.baidu.wallet.core.plugins.pluginfake;

/**
 * Marks a class that the plugin trampoline can host: a screen (PluginFakeActivity) or an intent
 * service (PluginFakeIntentService).
 */
public interface PluginComponent {
}
