/*
 * Helpers that pages call for toasts, managed dialogs and the soft keyboard, each ignoring null
 * input. safeShowDialog passes its text through the shared static showStr. The page's dialog code
 * reads that field while Activity.showDialog builds and prepares the dialog, so the text has to be
 * stored before that call.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 全局工具：提示、对话框、输入法。
 */
public class GlobalUtils {

    /**
     * The text handed to the last safeShowDialog; dialogs read it while they are prepared.
     */
    public static String showStr = "";

    public static void toast(Context context, CharSequence msg) {
        // A null context, a null message or empty text shows nothing.
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the activity's managed dialog id unless the activity is gone.
     */
    public static void safeShowDialog(Activity activity, int id, String msg) {
        // Stored even when the activity is finishing and no dialog follows.
        showStr = msg;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.showDialog(id);
        } catch (Exception e) {
            LogUtil.e("GlobalUtils", "safeShowDialog " + id, e);
        }
    }

    /**
     * Dismisses the managed dialog id; one that was never shown is ignored.
     */
    public static void safeDismissDialog(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        try {
            // dismissDialog throws IllegalArgumentException for an id that was never shown, and
            // the catch below handles it.
            activity.dismissDialog(id);
        } catch (Exception e) {
            LogUtil.d("GlobalUtils", "safeDismissDialog " + id + " not shown");
        }
    }

    public static void showInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view takes focus first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view, so when nothing has focus there is nothing
        // to hide.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
