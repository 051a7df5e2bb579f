/*
 * Plugin screen meant to be hosted by the proxy activity. onCreate sets the proxy's layout and
 * adds a charge fragment under a fixed tag. Result and dialog calls that the proxy forwards are
 * passed on to one static ActivityCallback, registered through setCurrentActivityCallback. With no
 * callback registered, results are dropped, onCreateDialog returns null and onPrepareDialog does
 * nothing. onDestroy clears the registration.
 */
package com.baidu.wallet.fastpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.fastpay.ui.ChargeFragment;

public final class WalletPlugin extends Plugin {

    public interface ActivityCallback {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        Dialog onCreateDialog(int id);

        void onPrepareDialog(int id, Dialog dialog);
    };

    /**
     * Static, so one callback is shared by every WalletPlugin instance, and onDestroy of any
     * instance clears it.
     */
    private static ActivityCallback activityCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is usable here because the proxy attaches itself before it calls onCreate.
        BaseWalletProxyActivity proxy = getActivity();

        super.onCreate(savedInstanceState);
        proxy.setContentView(ResUtils.layout(proxy, "wallet_base_plugin"));

        FragmentManager fragmentManager = proxy.getSupportFragmentManager();
        final String mCurrentFragmentTag = "chargeFrag";
        Fragment fragment = fragmentManager.findFragmentByTag(mCurrentFragmentTag);

        // When restoring, the fragment manager may already hold a fragment under this tag, and
        // adding only when none is found avoids a duplicate. With null state a new fragment is
        // always added, as on the device models where the proxy discards saved state.
        if (savedInstanceState == null || fragment == null) {
            ChargeFragment mChargeFragment = new ChargeFragment();
            mChargeFragment.setActivity(proxy);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ResUtils.id(proxy, "root"), mChargeFragment,
                    mCurrentFragmentTag);
            // Commits even if the activity's state has already been saved, accepting that this add
            // may not survive a later restore.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void setCurrentActivityCallback(ActivityCallback callback) {
        activityCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("WalletPlugin",
                "onCreateDalog. id = " + id + ", plugin = " + getClass().getName());
        return activityCallback != null ? activityCallback.onCreateDialog(id) : null;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("WalletPlugin", "onPrepareDialog. id = "
                + id + ", plugin = " + getClass().getName());
        if (activityCallback != null)
            activityCallback.onPrepareDialog(id, dialog);
    }

    @Override
    public void onDestroy() {
        activityCallback = null;
        super.onDestroy();
    }
}
