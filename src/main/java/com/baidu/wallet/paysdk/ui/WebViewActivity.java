/*
 * Shows a wallet web page in a SafeWebView. onCreate builds the address from the intent extras and
 * loads it with JavaScript on. onBackPressed steps back through the page history before leaving
 * the screen. The webView field is set only when a jump_url is present, which is why onBackPressed
 * checks it for null.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.webmanager.SafeWebView;

/**
 * 钱包网页：打开 jump_url，标题取 webview_title 指名的字符串资源（没有则为"百度钱包"）；
 * bank_type 与 channel_discount_params 作为查询参数附在地址后。返回键先退网页历史。
 */
public class WebViewActivity extends BaseActivity {

    private SafeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_base_webview"));
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("jump_url");
        // With no extras or an empty jump_url there is nothing to load, so the screen closes
        // before the view is looked up and webView stays null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = extras.getString("webview_title");
        initActionBar(TextUtils.isEmpty(title) ? "ebpay_bd_wallet" : title);
        StringBuilder address = new StringBuilder(url.trim());
        if (extras.getString("bank_type") != null) {
            address.append(address.indexOf("?") < 0 ? '?' : '&').append("bank_type=").append(extras.getString("bank_type"));
        }
        if (extras.getString("channel_discount_params") != null) {
            // channel_discount_params is appended with no key of its own, so its value must
            // already be a key=value string.
            address.append(address.indexOf("?") < 0 ? '?' : '&').append(extras.getString("channel_discount_params"));
        }
        webView = (SafeWebView) findViewById(ResUtils.id(this, "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SafeWebView.SafeWebViewClient());
        webView.loadUrl(address.toString());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
