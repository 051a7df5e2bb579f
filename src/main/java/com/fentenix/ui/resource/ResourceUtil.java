/*
 * Finds resource ids by name in the host app's package through getIdentifier. getIdentifier
 * returns 0 when no resource has that name, so callers must check for 0.
 */
package com.fentenix.ui.resource;

import android.content.Context;

/**
 * 按名字取宿主应用里 SDK 的资源 id。
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
