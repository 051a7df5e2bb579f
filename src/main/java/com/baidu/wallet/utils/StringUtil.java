/*
 * Holds shared text patterns. AcceptUrlPat matches an http or https prefix followed by a run of
 * non-space characters.
 */
package com.baidu.wallet.utils;

import java.util.regex.Pattern;

/**
 * 字符串规则。
 */
public final class StringUtil {

    /**
     * A web address the wallet opens: http or https, with no spaces.
     */
    public static final Pattern AcceptUrlPat = Pattern.compile("https?://\\S+");

    private StringUtil() {
    }
}
