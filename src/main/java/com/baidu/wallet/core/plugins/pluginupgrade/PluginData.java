/*
 * Plain holder with public fields, each null until set.
 */
package com.baidu.wallet.core.plugins.pluginupgrade;

/**
 * What the plugin configuration says about one plugin.
 */
public class PluginData {

    public String icon_url;
    public String name;
    public String info;
    public String version;
    public String size;
}
