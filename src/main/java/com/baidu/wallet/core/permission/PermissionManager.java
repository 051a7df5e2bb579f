/*
 * Wraps runtime-permission checks: a query that accepts a grant held by the calling process or by
 * this app, and a request that fires only when something is missing.
 */
package com.baidu.wallet.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 运行时权限：查询是否已授予，请求未授予的。
 */
public final class PermissionManager {

    private PermissionManager() {
    }

    public static boolean checkCallingPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet granted; the answer reaches the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void checkCallingOrSelfPermission(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (!checkCallingPermission(activity, permission)) {
                // The whole array is requested, granted entries included, and the loop stops at
                // the first gap. When all are granted or the array is empty, nothing is requested
                // and no result callback comes.
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
    }
}
