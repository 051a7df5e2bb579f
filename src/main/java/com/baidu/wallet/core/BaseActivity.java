/*
 * Serves as the base page. It creates and prepares the standard dialogs by id through the
 * platform's managed dialog callbacks, and sets up the action bar. It keeps two static registries
 * of flagged screens that can be listed or finished as a group. Every activity start goes through
 * the overridden startActivityForResult, where an intent whose target class implements
 * PluginComponent is rewritten in place to open WalletPluginActivity. The component's name,
 * package, load flag, request code and theme travel as extras, and all other intents pass through
 * unchanged.
 */
package com.baidu.wallet.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.listener.DelegateOnCancleListener;
import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 钱包页面基类：标准对话框、标题栏，以及把启动插件组件的 Intent 转给插件中转页。
 */
public class BaseActivity extends FragmentActivity {

    public static final int DIALOG_WAIT_S0 = 0;
    public static final int DIALOG_WAIT_S1 = -1;
    public static final int DIALOG_WAIT_S2 = -2;
    public static final int DIALOG_PROMPT = 3;
    public static final int DIALOG_NO_NETWORK = 11;

    private static final String PREFIX = "com.baidu.wallet.paysdk.core.plugins.";
    private static final String OLD_PREFIX = "com.baidu.paysdk.core.plugins.";

    /**
     * Weak references let flagged screens be collected without being unregistered. open() drops
     * cleared or ending entries whenever a list is read.
     */
    private static final List<WeakReference<Activity>> PAY_SDK_ACTIVITIES = new ArrayList<WeakReference<Activity>>();
    private static final List<WeakReference<Activity>> AUTH_FLOW_ACTIVITIES = new ArrayList<WeakReference<Activity>>();

    public Activity getActivity() {
        return this;
    }

    /**
     * Marks this screen as one of the pay SDK's, closed together when a payment or bind ends.
     */
    public void setFlagPaySdk() {
        // Flagging the same screen twice adds a second entry, but open() returns that screen only
        // once.
        PAY_SDK_ACTIVITIES.add(new WeakReference<Activity>(this));
    }

    /**
     * Marks this screen as one of the real-name verification flow's, closed together by exitAuthFlow.
     */
    public void setFlagAuthFlow() {
        AUTH_FLOW_ACTIVITIES.add(new WeakReference<Activity>(this));
    }

    /**
     * Closes the real-name verification flow's open screens.
     */
    public static void exitAuthFlow() {
        // Finishing does not remove entries at once; they stay until a later read sees the screens
        // finishing.
        for (Activity activity : open(AUTH_FLOW_ACTIVITIES)) {
            activity.finish();
        }
    }

    /**
     * The pay SDK's screens still open, oldest first.
     */
    public static List<Activity> getPaySdkActivities() {
        return open(PAY_SDK_ACTIVITIES);
    }

    private static List<Activity> open(List<WeakReference<Activity>> flagged) {
        List<Activity> open = new ArrayList<Activity>();
        for (Iterator<WeakReference<Activity>> it = flagged.iterator(); it.hasNext(); ) {
            Activity activity = it.next().get();
            // For entries [A, cleared, A, B finishing], the cleared and finishing entries are
            // removed from the registry. The second A stays there but is skipped, so the result is
            // [A].
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            } else if (!open.contains(activity)) {
                open.add(activity);
            }
        }
        return open;
    }

    public void finishWithoutAnim() {
        finish();
        BaiduWalletUtils.overridePendingTransitionNoAnim(this);
    }

    public void startActivityWithoutAnim(Intent intent) {
        startActivity(intent);
        BaiduWalletUtils.overridePendingTransitionNoAnim(this);
    }

    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        BaiduWalletUtils.overridePendingTransitionNoAnim(this);
    }

    /**
     * Every start passes here: an intent aimed at a plugin component goes to the plugin trampoline.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The rewrite happens before the super call, so the platform starts the trampoline instead
        // of the plugin class. The caller's own intent object is changed.
        toPluginIntent(intent, requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Rewrites an intent whose target class is a PluginComponent into a WalletPluginActivity intent
     * naming that component; other intents are left as they are. The load flag may come under the old
     * "com.baidu.paysdk.core.plugins." prefix, and defaults to 2.
     */
    private void toPluginIntent(Intent intent, int requestCode) {
        ComponentName target = intent.getComponent();
        Class<?> cls;
        try {
            // With initialize set to false, the class is looked up without running its static
            // initializers. An unknown class, or an intent with no explicit component, leaves the
            // intent untouched.
            cls = target == null ? null : Class.forName(target.getClassName(), false, getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        if (cls == null || !PluginComponent.class.isAssignableFrom(cls)) {
            return;
        }
        intent.putExtra(PREFIX + "COMPONENT_NAME", cls.getSimpleName());
        intent.putExtra(PREFIX + "PACKAGE_NAME", cls.getPackage().getName());
        // An intent carrying only the old-prefix flag 1 ends up with the new-prefix flag 1. One
        // carrying neither flag gets 2, and a new-prefix value wins over both.
        intent.putExtra(PREFIX + "PLUGIN_LOAD_FLAG", intent.getIntExtra(PREFIX + "PLUGIN_LOAD_FLAG",
                intent.getIntExtra(OLD_PREFIX + "PLUGIN_LOAD_FLAG", 2)));
        intent.putExtra(WalletPluginActivity.INTENT_ACTIVITY_REQUEST_ID, requestCode);
        // A plain startActivity arrives here with request code -1, so this is false;
        // startActivityForResult with 5 gives true.
        intent.putExtra(PREFIX + "PLUGIN_IS_FOR_RESULT", requestCode >= 0);
        if (intent.hasExtra("key_activity_theme")) {
            // The theme id is copied only when the caller set key_activity_theme. The 0 default
            // applies only if that extra is not an int.
            intent.putExtra(PREFIX + "COMPONENT_THEME", intent.getIntExtra("key_activity_theme", 0));
        }
        // This is done last, so all the extras above ride on the intent that now names the
        // trampoline. The original class name survives only in the extras.
        intent.setClass(this, WalletPluginActivity.class);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            // The wait ids get a LoadingDialog. Every other id, including unknown ones, gets a
            // PromptDialog, so the casts in onPrepareDialog hold for the prompt ids.
            case DIALOG_WAIT_S0:
            case DIALOG_WAIT_S1:
            case DIALOG_WAIT_S2:
                return new LoadingDialog(this);
            default:
                return new PromptDialog(this);
        }
    }

    /**
     * S0 waits without cancel, S1's cancel goes back, S2's only closes it; the prompt shows the text
     * given to safeShowDialog, and the no-network prompt offers the system settings.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_WAIT_S0:
                dialog.setCancelable(false);
                break;
            case DIALOG_WAIT_S1:
                dialog.setCancelable(true);
                // A new wrapper is installed on every prepare because it removes itself after its
                // first cancel. The platform calls onPrepareDialog before each managed show.
                dialog.setOnCancelListener(new DelegateOnCancleListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        onBackPressed();
                    }
                }, dialog));
                break;
            case DIALOG_WAIT_S2:
                dialog.setCancelable(true);
                break;
            case DIALOG_PROMPT: {
                PromptDialog prompt = (PromptDialog) dialog;
                // showStr is a static field shared by all screens and read at prepare time, so the
                // text is whatever was stored last before this show.
                prompt.setMessage(GlobalUtils.showStr);
                prompt.setCanceledOnTouchOutside(false);
                prompt.setPositiveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalUtils.safeDismissDialog(BaseActivity.this, DIALOG_PROMPT);
                    }
                });
                // This leaves a one-button prompt whose positive button only dismisses it.
                prompt.hideNegativeButton();
                break;
            }
            case DIALOG_NO_NETWORK: {
                PromptDialog prompt = (PromptDialog) dialog;
                prompt.setMessage(ResUtils.string(this, "ebpay_no_network"));
                prompt.setCanceledOnTouchOutside(false);
                prompt.setNegativeBtn(ResUtils.string(this, "ebpay_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalUtils.safeDismissDialog(BaseActivity.this, DIALOG_NO_NETWORK);
                    }
                });
                prompt.setPositiveBtn(ResUtils.string(this, "ebpay_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalUtils.safeDismissDialog(BaseActivity.this, DIALOG_NO_NETWORK);
                        startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                });
                break;
            }
            default:
                // Any id not listed here is left to the platform's default preparation.
                super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * titleName is a string resource name. The back zone hides the keyboard and closes the page.
     */
    public void initActionBar(String titleName) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(this, "bdactionbar"));
        // A page whose layout lacks the bdactionbar view gets no title and no back handling, and
        // no error.
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(this, titleName));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(BaseActivity.this);
                    finish();
                }
            });
        }
    }
}
