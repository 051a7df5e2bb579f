/*
 * Plugin screen for transaction records: onCreate sets the layout and, on a first start only, adds
 * the records fragment to android.R.id.primary. Back presses and dialog creation and preparation
 * go to whichever ActivityCallback was last registered through the static setter. With none
 * registered, back is not handled and no dialog is made.
 */
package com.baidu.personal;

import android.app.Dialog;
import android.os.Bundle;

import com.baidu.personal.ui.MyTransRecordsFragment;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 交易记录的插件页：android.R.id.primary 中放交易记录列表，之后的详情等页在其上打开；返回键与对话框
 * 交给当前登记的那一页。
 */
public final class WalletPlugin extends Plugin {

    public interface ActivityCallback {
        boolean onBackPressed();

        Dialog onCreateDialog(int id);

        void onPrepareDialog(int id, Dialog dialog);
    }

    /**
     * Static, so one callback is shared by every instance; a page must register itself when it
     * becomes current, and onDestroy clears it.
     */
    private static ActivityCallback currentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The proxy activity is taken before super.onCreate and then used for the layout, the
        // fragment manager and the records page.
        BaseWalletProxyActivity activity = getActivity();
        super.onCreate(savedInstanceState);
        activity.setContentView(ResUtils.layout(activity, "wallet_base_plugin"));
        // A recreated screen gets its pages back from the fragment manager.
        if (savedInstanceState == null) {
            MyTransRecordsFragment records = new MyTransRecordsFragment();
            records.setActivity(activity);
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved.
            activity.getPluginSupportFragmentManager().beginTransaction()
                    .add(android.R.id.primary, records, "fragment_tag_trans_records").commitAllowingStateLoss();
        }
    }

    public static void setCurrentActivityCallback(ActivityCallback callback) {
        currentCallback = callback;
    }

    @Override
    public boolean onBackPressed() {
        return currentCallback != null && currentCallback.onBackPressed();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return currentCallback == null ? null : currentCallback.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (currentCallback != null) {
            currentCallback.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown, so a page from this screen is not called after the
        // screen is gone.
        currentCallback = null;
        super.onDestroy();
    }
}
