/*
 * Finance variant of the home screen. Its true flag makes the base class load the finance config,
 * hide the action bar's right zone and send page type 1, and it supplies its own title description
 * string.
 */
package com.baidu.wallet.home;

import android.os.Bundle;

/**
 * 钱包理财首页，使用Activity实现。
 */
public class WalletHomeActivityForFinance extends WalletHomeBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isWalletHomeForFinance() {
        return true;
    }

    @Override
    public String getTitleBarDesc() {
        return "wallet_title_for_finance";
    }

}
