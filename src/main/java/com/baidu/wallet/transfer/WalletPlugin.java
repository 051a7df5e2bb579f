/*
 * Plugin entry point whose onCreate adds nothing to the base Plugin behaviour.
 */
package com.baidu.wallet.transfer;

import android.os.Bundle;

import com.baidu.wallet.core.plugins.pluginfake.Plugin;

public final class WalletPlugin extends Plugin{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
