/*
 * Hosts the traffic top-up fragment. Activity results and legacy dialog creation and preparation
 * go to the callback most recently registered through the static setter, or to the platform
 * defaults when none is set. The fragment is added only once, under the tag trafficFrag, so a
 * recreated activity keeps the restored fragment instead of adding a second one.
 */
package com.baidu.wallet.traffic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.traffic.ui.TrafficFragment;

/**
 * 流量充值页（服务 8）：放着 TrafficFragment，把页面结果与对话框交给登记的回调（该页）。
 */
public class TrafficChargeActivity extends BaseActivity {

    public interface ActivityCallback {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        Dialog onCreateDialog(int id);

        void onPrepareDialog(int id, Dialog dialog);
    }

    /**
     * This field is static, so it outlives any one activity instance. The last registration wins,
     * and a null registration restores the default handling.
     */
    private static ActivityCallback activityCallback;

    public static void setCurrentActivityCallback(ActivityCallback callback) {
        activityCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_base_plugin"));
        // After recreation the fragment manager has already restored the fragment, and adding
        // another would stack two fragments in root.
        if (getSupportFragmentManager().findFragmentByTag("trafficFrag") == null) {
            TrafficFragment fragment = new TrafficFragment();
            fragment.setActivity(this);
            // commitAllowingStateLoss lets the add go through even when the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(ResUtils.id(this, "root"), fragment, "trafficFrag")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return activityCallback != null ? activityCallback.onCreateDialog(id) : super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (activityCallback != null) {
            activityCallback.onPrepareDialog(id, dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }
}
