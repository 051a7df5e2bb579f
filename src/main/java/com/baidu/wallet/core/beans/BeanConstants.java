/*
 * Process-wide flags and the SDK's app id. The flags are mutable statics, so any code may flip
 * them and every later reader gets the new value.
 */
package com.baidu.wallet.core.beans;

/**
 * 全局开关。所有插件都编译进应用，因此各 isXxxPlugin 为 false，页面以加载方式 2 启动。
 */
public final class BeanConstants {

    public static boolean isTransferPlugin = false;
    public static boolean isBalancePlugin = false;
    public static boolean isScanCodePlugin = false;
    public static boolean IS_WALLET_PLUGIN = false;
    /**
     * Set false when a wallet home page of its own shows.
     */
    public static boolean mHasHomePage = true;
    /**
     * True when the bank-card camera scan is built in; it is not.
     */
    public static boolean hasBankCardDetection = false;

    /**
     * Set when the trade records ask for the pay password each time they are shown again.
     */
    public static boolean mTransRecordChcek = false;

    /**
     * The wallet SDK's app id; the statistics send it too.
     */
    public static final String APP_ID = "bdwallet_android";

    /**
     * Private, so the class only holds statics and is never instantiated.
     */
    private BeanConstants() {
    }
}
