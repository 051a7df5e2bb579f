/*
 * String helpers for amounts, phone numbers and whitespace. Amount conversions go through
 * BigDecimal with half-up rounding and fall back to zero for null or for text that is not a
 * number. The phone checks expect text with its spaces already removed, for example by trimAll.
 */
package com.baidu.wallet.core.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 金额、号码等字符串处理。金额在接口里以分为单位。
 */
public final class StringUtils {

    /**
     * Eleven digits starting with 1, with no separators.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private StringUtils() {
    }

    /**
     * Fen to yuan with two decimals, e.g. "1250" gives "12.50"; text that is no number gives "0.00".
     */
    public static String fen2Yuan(String fen) {
        return fen2YuanBigDecimal(fen).toPlainString();
    }

    public static BigDecimal fen2YuanBigDecimal(String fen) {
        try {
            // Null reaches trim and throws, and the catch turns that into 0.00 as well. For
            // example, 5 gives 0.05 and 12.345 gives 0.12.
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            return new BigDecimal("0.00");
        }
    }

    /**
     * Yuan to whole fen, e.g. "12.5" gives "1250".
     */
    public static String yuan2Fen(String yuan) {
        try {
            // Rounds half up to whole fen, so 0.005 gives 0.5 and then 1. toPlainString keeps the
            // result out of exponent form.
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Yuan with two decimals, e.g. "12.5" gives "12.50".
     */
    public static String formatAmount(String yuan) {
        try {
            // For example, 12.345 gives 12.35 through half-up rounding.
            return new BigDecimal(yuan.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String formatMoneyAmount(String yuan) {
        return formatAmount(yuan);
    }

    public static String trimAll(String text) {
        // Removes every whitespace character, inner ones too, so 138 1234 5678 becomes
        // 13812345678.
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isAmountMoreThanZero(String amount) {
        try {
            // Zero, 0.00 and negative amounts give false, as does text that cannot be parsed.
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * Groups a mobile number 3-4-4, e.g. "13812345678" gives "138 1234 5678"; other text is
     * returned without its spaces.
     */
    public static String formatPhoneNumber(String phone) {
        String digits = trimAll(phone);
        // Only the length is checked, so any 11 characters are grouped.
        if (TextUtils.isEmpty(digits) || digits.length() != 11) {
            return digits;
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }
}
