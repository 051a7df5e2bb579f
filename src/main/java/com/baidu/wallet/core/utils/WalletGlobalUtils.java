package com.baidu.wallet.core.utils;

/**
 * The dialog helpers under the name the plugin screens use; the work is GlobalUtils'.
 */
public class WalletGlobalUtils extends GlobalUtils {
}
