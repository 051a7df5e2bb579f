/*
 * Creates files/plugins/<package> under the app's files folder. mkdirs also makes the plugins
 * folder, and its result is not checked, so an existing folder does no harm.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.Context;

import java.io.File;

/**
 * Makes the folders a downloaded plugin lives in: files/plugins for its apk, files/plugins/&lt;package&gt;
 * for its optimised code and libraries.
 */
public final class PluginCacheHelper {

    private PluginCacheHelper() {
    }

    public static void prepareCache(Context context, String packageName) {
        new File(context.getFilesDir(), "plugins/" + packageName).mkdirs();
    }
}
