/*
 * IntentService that answers a load request through the caller's ResultReceiver, saying whether
 * the plugin's apk file exists. Requests run one at a time on its worker thread.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

import java.io.File;

/**
 * Checks a downloaded plugin before it is loaded: answers 0 to the caller's receiver when
 * files/plugins/&lt;package&gt;.apk is there, 1 otherwise.
 */
public class WalletPluginService extends IntentService {

    private static final String PREFIX = "com.baidu.wallet.paysdk.core.plugins.service.";

    public WalletPluginService() {
        super("WalletPluginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other method extra, or none, ends the request without an answer.
        if (!"LOAG PLUGIN".equals(intent.getStringExtra(PREFIX + "METHOD_EXTRA"))) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(PREFIX + "SERVICE_CALLBACK");
        // For example, package a.b is looked up as files/plugins/a.b.apk. A directory of that name
        // counts as missing.
        File apk = new File(getFilesDir(), "plugins/" + intent.getStringExtra(PREFIX + "PACKAGE_NAME") + ".apk");
        if (receiver != null) {
            receiver.send(apk.isFile() ? 0 : 1, null);
        }
    }
}
