package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 钱包内的网页：打开 jump_url，标题为 webview_title（字符串资源名或文字）。
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("webview_title");
        if (title != null && ResUtils.string(this, title) != 0) {
            title = ResUtils.getString(this, title);
        }
        setTitle(title);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("jump_url"));
    }
}
