/*
 * Plugin screen that keeps its own proxy: setActivity stores it, and getActivity returns it
 * instead of the proxy given to setActivityProxy.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

public class Plugin extends PluginFakeActivity implements NoProguard {

    private BaseWalletProxyActivity ownProxyActivity;

    public void setActivity(BaseWalletProxyActivity activity) {

        this.ownProxyActivity = activity;
    }

    @Override
    public BaseWalletProxyActivity getActivity() {

        return this.ownProxyActivity;
    }
}
