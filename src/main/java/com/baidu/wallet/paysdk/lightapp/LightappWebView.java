/*
 * Adds nothing to SafeWebView; its only constructor takes an AttributeSet, which fits creation by
 * layout inflation.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.wallet.core.webmanager.SafeWebView;

/**
 * The light-app browser's web view.
 */
public class LightappWebView extends SafeWebView {

    public LightappWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
