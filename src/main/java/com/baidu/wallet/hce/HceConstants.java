/*
 * The fields are public static and not final, so the addresses can be replaced at run time; the
 * private constructor prevents instances.
 */
package com.baidu.wallet.hce;

/**
 * 闪付的网页地址：开通页与首页的使用说明、手机 NFC 感应位置。
 */
public final class HceConstants {

    public static String helpUrl = "https://wallet.example/hce/help.html";
    public static String USER_HELP_URL = "https://wallet.example/hce/user_help.html";
    public static String TOUCH_POS_WEB_URL = "https://wallet.example/hce/touch_position.html";

    private HceConstants() {
    }
}
