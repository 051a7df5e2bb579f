/*
 * Base for the SDK's pay screens. Subclasses implement the three callbacks, and this class never
 * calls them itself.
 */
package com.fentenix.ui.activity;

import android.app.Activity;

/**
 * SDK 支付界面的基类：界面就绪、支付结果、收到交易号时的回调。
 */
public abstract class PayBaseActivity extends Activity {

    protected abstract void onReady();

    protected abstract void onPayResult(String resultCode);

    protected abstract void onTransIdReceived(String transId);
}
