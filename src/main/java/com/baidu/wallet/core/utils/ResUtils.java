/*
 * Finds resources by name at run time instead of through generated R constants. Each lookup calls
 * getIdentifier with the name, the resource type and the context's package, then reads the
 * resource with the id it gets back.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名字查找资源。插件与宿主共用一套资源，名字在运行时经 getIdentifier 解析。
 */
public final class ResUtils {

    private ResUtils() {
    }

    private static int identifier(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name. The id getters pass that 0 on, while
        // getString, getColor, getDimension and getDrawable then throw
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int style(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static int anim(Context context, String name) {
        return identifier(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        // For example, ebpay_cancel is looked up as a string in the context's package and its text
        // is returned.
        return context.getResources().getString(string(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(identifier(context, name, "color"));
    }

    public static float getDimension(Context context, String name) {
        return context.getResources().getDimension(identifier(context, name, "dimen"));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(drawable(context, name));
    }
}
