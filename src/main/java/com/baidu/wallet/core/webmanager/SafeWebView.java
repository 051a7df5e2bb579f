/*
 * A WebView subclass that only passes its constructor on, plus two client base classes for pages
 * shown in it.
 */
package com.baidu.wallet.core.webmanager;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 钱包的网页视图及其两个客户端基类。
 */
public class SafeWebView extends WebView {

    /**
     * The (Context, AttributeSet) form is the one layout inflation calls, so this view can be
     * declared in XML.
     */
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Answers a file request of the page (older WebViews) with no file; subclasses pick one.
     */
    public static class SafeChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMsg.onReceiveValue(null);
        }
    }

    /**
     * WebViewClient's behaviour: links load in the view, a certificate error stops the load.
     */
    public static class SafeWebViewClient extends WebViewClient {
    }
}
