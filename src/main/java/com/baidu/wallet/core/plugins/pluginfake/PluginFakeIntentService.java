/*
 * Contract for a plugin's background job: subclasses get the running service as context, plus the
 * starting intent.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.core.NoProguard;

/**
 * Base of a plugin's background job; WalletProxyIntentService runs it with the intent it was
 * started with.
 */
public abstract class PluginFakeIntentService implements PluginComponent, NoProguard {

    public abstract void onHandleIntent(Context context, Intent intent);
}
