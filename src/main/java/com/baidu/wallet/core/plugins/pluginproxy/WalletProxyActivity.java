/*
 * Concrete proxy activity that adds nothing to its base class's plugin hosting.
 */
package com.baidu.wallet.core.plugins.pluginproxy;

import android.os.Bundle;

public class WalletProxyActivity extends BaseWalletProxyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
