/*
 * Opens the sign-channel list page in the shared web view screen. The title resource name and a
 * URL, made from the wallet HTTPS host plus a fixed path, are put into the intent.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;

import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

/**
 * 签约渠道列表：卡须经某一渠道签约才能绑定时，在网页中列出可为该卡签约的渠道。
 */
public class SignChannelListActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are written before super.onCreate so they are present when the base screen
        // starts.
        getIntent().putExtra("webview_title", "ebpay_sign_channel_list");
        getIntent().putExtra("jump_url", DebugConfig.getInstance(this).getWalletHttpsHost()
                + "/content/mywallet/h5/sign_list.html");
        super.onCreate(savedInstanceState);
    }
}
