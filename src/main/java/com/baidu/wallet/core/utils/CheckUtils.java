/*
 * Static checks that form screens run on user input. Each one removes whitespace (for names, only
 * at the ends) and then matches a fixed pattern, and null always fails. isFastDoubleClick works
 * differently: it keeps one timestamp that every caller in the process shares.
 */
package com.baidu.wallet.core.utils;

import android.os.SystemClock;

import java.util.regex.Pattern;

/**
 * 表单输入校验。
 */
public final class CheckUtils {

    private static final long DOUBLE_CLICK_INTERVAL = 800;
    /**
     * Zero means no click has been accepted yet; only an accepted click moves this value.
     */
    private static long lastClickTime = 0;

    private CheckUtils() {
    }

    /**
     * True for a second click within 800 ms of the last accepted one.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // Example: clicks at 1000, 1500 and 1900 ms. The click at 1500 is a double click, and the
        // click at 1900 comes 900 ms after 1000, so it is accepted.
        if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isMobileAvailable(String mobile) {
        return StringUtils.isPhoneNumber(StringUtils.trimAll(mobile));
    }

    public static boolean isBandCardAvailable(String card) {
        return matches("^\\d{12,19}$", StringUtils.trimAll(card));
    }

    /**
     * The three-digit check code on the back of a credit card.
     */
    public static boolean isBandCardEndAvailable(String cvv) {
        return matches("^\\d{3}$", StringUtils.trimAll(cvv));
    }

    public static boolean isUserNameAvailable(String name) {
        // Only the ends are trimmed, so inner spaces stay and count toward the 2 to 30 characters.
        return matches("^[\\u4e00-\\u9fa5·•A-Za-z ]{2,30}$", name == null ? null : name.trim());
    }

    public static boolean isVodeAvailable(String code) {
        return matches("^\\d{4,8}$", StringUtils.trimAll(code));
    }

    public static boolean isIDcardAvailable(String id) {
        return matches("^(\\d{15}|\\d{17}[\\dXx])$", StringUtils.trimAll(id));
    }

    private static boolean matches(String regex, String text) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }
}
