/*
 * Non-finance variant of the home screen. Its false flag selects the general config and page type
 * 2, and it supplies its own title description string.
 */
package com.baidu.wallet.home;

import android.os.Bundle;

/**
 * 钱包首页，使用Activity实现。
 */
public class WalletHomeActivity extends WalletHomeBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isWalletHomeForFinance() {
        return false;
    }

    @Override
    public String getTitleBarDesc() {
        return "ebpay_bd_wallet";
    }

}
