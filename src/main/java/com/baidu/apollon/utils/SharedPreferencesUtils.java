/*
 * Writes or reads one key in a private preferences file. It picks the typed accessor from the
 * runtime type of the value or the default. Types other than Boolean, Integer and Long go through
 * strings in both directions.
 */
package com.baidu.apollon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型读写 SharedPreferences。
 */
public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    public static void setParam(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Float, Double and other objects are stored by toString; for example, 1.5f is saved
            // as the string "1.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Reads the key as the type of defaultValue; a String default reads a string.
     */
    public static Object getParam(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // The stored type must match the default's type: a key saved with setParam(..., 5) and
        // read with a Long default makes the platform throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // With a Float default of 1.5f and the key absent, this returns the String "1.5", not a
        // Float.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
