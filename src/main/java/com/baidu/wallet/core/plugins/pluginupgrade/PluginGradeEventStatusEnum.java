/*
 * Load and download stages with fixed codes 1 to 7. getValue gives the code, which equals ordinal
 * plus one; for example, ONLOADSUCCESS is 5.
 */
package com.baidu.wallet.core.plugins.pluginupgrade;

/**
 * The stages of downloading and loading a plugin.
 */
public enum PluginGradeEventStatusEnum {
    ONDOWNLOADSTART(1),
    ONDOWNLOADONGOING(2),
    ONDOWNLOADFAILURE(3),
    ONLOADONGOING(4),
    ONLOADSUCCESS(5),
    ONLOADFAILURE(6),
    ONINITCONDITION(7);

    private final int value;

    PluginGradeEventStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
