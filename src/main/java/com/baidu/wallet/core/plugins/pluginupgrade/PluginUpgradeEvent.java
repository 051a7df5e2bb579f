/*
 * Mutable payload of a plugin stage notice. PluginUpgradeUtils fills only status, pluginName and
 * isBackForeground and leaves the rest null.
 */
package com.baidu.wallet.core.plugins.pluginupgrade;

import com.baidu.apollon.download.DownloadProgress;

/**
 * A plugin's download or load stage, posted under "ev_plugin_grade_notify_prefix" + its package.
 */
public class PluginUpgradeEvent {

    public PluginGradeEventStatusEnum status;
    public String pluginName;
    public String initPluginName;
    public boolean isBackForeground;
    public DownloadProgress downloadProgress;
}
