/*
 * Base for plugin screens that run inside a host proxy Activity instead of being Activities
 * themselves. Views, navigation, results, services, the UI thread and the application context all
 * go through the stored proxy. So setActivityProxy must be called before any of those calls, or
 * they throw NullPointerException. The lifecycle, key and dispatch methods are empty or log-only
 * defaults for subclasses to override. Dialogs are built in two steps by id: onCreateDialog picks
 * the dialog class, and onPrepareDialog sets its message, buttons and cancel behaviour. Permission
 * results are passed on to BaseFragment instances in the proxy's fragment tree.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptImageDialog;
import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.base.widget.dialog.listener.DelegateOnCancleListener;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.ui.widget.IdentifyCodeGetFailDialog;

import java.util.List;

/**
 * 插件fake基类，所有Activity需要继承此基类
 */
public class PluginFakeActivity extends PluginFakeBaseActivity implements NoProguard {

    private static final String TAG = PluginFakeActivity.class.getSimpleName();

    /**
     * s0 loading .
     */
    public static final int DIALOG_WAIT_S0 = 0;

    /**
     * s1 loading .
     */
    public static final int DIALOG_WAIT_S1 = -1;

    /**
     * s2 loading .
     */
    public static final int DIALOG_WAIT_S2 = -2;

    /**
     * 相关弹框
     */
    public static final int DIALOG_IMAGE_TIP = 2;

    /**
     * 提示消息框 .
     */
    public static final int DIALOG_PROMPT = 3;

    /**
     * 提示对话框- 退出收银台框
     */
    public static final int DIALOG_EXIT_CLIENT = 4;

    /**
     * 关闭输入提示
     */
    public static final int DIALOG_TIP_CLOSE = 12;
    /**
     * Neither switch handles this id. onCreateDialog returns a plain PromptDialog through its
     * default branch, and onPrepareDialog leaves that dialog unconfigured.
     */
    public static final int DIALOG_PWDPAY_CONFIM = 18;
    /**
     * 交易完成
     */
    public static final int DIALOG_TIP_COMPLETE = 15;
    /**
     * 无网络提示
     */
    public static final int DIALOG_NO_NETWORK = 11;
    /**
     * 输入提示
     */
    public static final int DIALOG_TIP_MOBILE = 13;
    /**
     * 账号被锁定
     */
    public static final int DIALOG_ACCOUNT_LOCKED = 17;

    /**
     * 获取短信验证码失败的提示框
     */
    public static final int DIALOG_ITP_SMS = 23;

    /**
     * Message text read by onPrepareDialog for DIALOG_PROMPT and DIALOG_TIP_CLOSE. Set it before
     * showing those dialogs, because it is copied into the dialog at prepare time.
     */
    public String mDialogMsg = "";

    /**
     * Host Activity that every forwarding method dereferences. It stays null until
     * setActivityProxy runs.
     */
    private BaseWalletProxyActivity proxyActivity = null;

    public PluginFakeActivity() {
        // The base class gets no proxy at construction. The real one is handed over later through
        // setActivityProxy, which calls setPluginProxy.
        super(null);
    }

    /**
     * Final, so subclasses cannot bypass the proxy. The action is queued on the host Activity's UI
     * thread.
     */
    public final void runOnUiThread(Runnable action) {
        proxyActivity.runOnUiThread(action);
    }

    public void setActivityProxy(BaseWalletProxyActivity activity) {
        // The same proxy is registered with the base class and also kept in this class's own
        // field. Both must be set, because the methods below read only proxyActivity.
        super.setPluginProxy(activity);
        proxyActivity = activity;
    }

    /**
     * 对应生命周期onCreate().
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * 对应生命周期onResume().
     */
    public void onResume() {

        // Default only logs the concrete subclass name. Overrides add the screen's behaviour.
        LogUtil.d(TAG, "onResume. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期onStart().
     */
    public void onStart() {

        LogUtil.d(TAG, "onStart. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期onStop().
     */
    public void onStop() {

        LogUtil.d(TAG, "onStop. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期onPause().
     */
    public void onPause() {

        LogUtil.d(TAG, "onPause. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期事件onDestroy().
     */
    public void onDestroy() {

        LogUtil.d(TAG, "onDestroy. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期事件onSaveInstanceState().
     */
    public void onSaveInstanceState(Bundle outState) {

        LogUtil.d(TAG, "onSaveInstanceState. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期事件onRestoreInstanceState().
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        LogUtil.d(TAG, "onRestoreInstanceState. class = " + this.getClass().getSimpleName());
    }

    /**
     * 对应生命周期事件onActivityResult().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.d(TAG, "onActivityResult. class = " + this.getClass().getSimpleName());
    }

    /**
     * 创建Dialog
     */
    public Dialog onCreateDialog(int id) {

        LogUtil.d(TAG, "onCreateDialog. id = " + id);
        // DIALOG_TIP_COMPLETE and DIALOG_TIP_CLOSE fall through to default. So do the ids with no
        // case here: PROMPT, NO_NETWORK, ACCOUNT_LOCKED and PWDPAY_CONFIM. For example, id 11
        // (DIALOG_NO_NETWORK) yields a PromptDialog. Every branch returns, so the method needs no
        // trailing return.
        switch (id) {
            case PluginFakeActivity.DIALOG_TIP_COMPLETE:
            case PluginFakeActivity.DIALOG_TIP_CLOSE:

            default:
                return new PromptDialog(proxyActivity);
            case PluginFakeActivity.DIALOG_EXIT_CLIENT:
                return new PromptDialog(proxyActivity);

            case PluginFakeActivity.DIALOG_IMAGE_TIP:
                return new PromptImageDialog(proxyActivity);

            case PluginFakeActivity.DIALOG_TIP_MOBILE:
                return new PromptTipDialog(proxyActivity);

            case PluginFakeActivity.DIALOG_WAIT_S0:
            case PluginFakeActivity.DIALOG_WAIT_S1:
            case PluginFakeActivity.DIALOG_WAIT_S2:
                return new LoadingDialog(proxyActivity);

            case PluginFakeActivity.DIALOG_ITP_SMS:
                return new IdentifyCodeGetFailDialog(proxyActivity);

        }
    }

    /**
     * 初始化Dialog
     */
    public void onPrepareDialog(int id, final Dialog dialog) {

        LogUtil.d(TAG, "onPrepareDialog. id = " + id);
        // Each case casts the dialog to the class onCreateDialog chose for the same id. A dialog
        // of another class under that id throws ClassCastException. Ids without a case (2, 13, 15,
        // 17, 18, 23) get no setup here.
        switch (id) {
            // Not cancelable, so the back key cannot dismiss this loading dialog.
            case DIALOG_WAIT_S0:
                LoadingDialog loadingDialog_noCancel = (LoadingDialog) dialog;
                loadingDialog_noCancel.setCancelable(false);
                break;

            case DIALOG_WAIT_S1:
                final LoadingDialog loadingDialog_cancle_finish_verfiy = (LoadingDialog) dialog;
                loadingDialog_cancle_finish_verfiy.setCancelable(true);
                // Cancelling this loading dialog runs the host's back handling. The listener is
                // wrapped together with the dialog in DelegateOnCancleListener.
                loadingDialog_cancle_finish_verfiy.setOnCancelListener(new DelegateOnCancleListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                proxyActivity.onBackPressed();
                            }
                        }, loadingDialog_cancle_finish_verfiy));
                break;

            case DIALOG_WAIT_S2:
                final LoadingDialog loadingDialog_cancle = (LoadingDialog) dialog;
                loadingDialog_cancle.setCancelable(true);
                // Cancelling runs the cancleRequest hook, which is empty here unless a subclass
                // overrides it.
                loadingDialog_cancle.setOnCancelListener(new DelegateOnCancleListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancleRequest();
                    }
                }, loadingDialog_cancle));
                break;
            // Negative button only dismisses. Positive button dismisses first, then reports a
            // client cancel for this screen.
            case DIALOG_EXIT_CLIENT: {
                PromptDialog dlg_exit = (PromptDialog) dialog;
                dlg_exit.setCanceledOnTouchOutside(false);
                dlg_exit.setMessage(ResUtils.getString(proxyActivity, "ebpay_confirm_abandon_pay"));

                dlg_exit.setNegativeBtn(ResUtils.string(proxyActivity, "ebpay_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WalletGlobalUtils.safeDismissDialog(proxyActivity, DIALOG_EXIT_CLIENT);
                    }
                });
                dlg_exit.setPositiveBtn(ResUtils.string(proxyActivity, "ebpay_abandon_pay"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WalletGlobalUtils.safeDismissDialog(proxyActivity, DIALOG_EXIT_CLIENT);
                        // The second argument names the call site: the class's simple name
                        // followed by ".onPrepareDialog().1".
                        PayCallBackManager.callBackClientCancel(PluginFakeActivity.this, TAG + "" + ".onPrepareDialog().1");
                    }
                });
            }
            break;
            // Single-button message dialog. The positive button gets no label argument, and the
            // negative button is hidden. After dismissing, control passes to the
            // positiveBtnOnClick hook.
            case DIALOG_PROMPT: {
                PromptDialog dlg_prompt = (PromptDialog) dialog;
                dlg_prompt.setMessage(mDialogMsg);
                dlg_prompt.setCanceledOnTouchOutside(false);
                dlg_prompt.setPositiveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WalletGlobalUtils.safeDismissDialog(proxyActivity, DIALOG_PROMPT);
                        positiveBtnOnClick();
                    }
                });
                dlg_prompt.hideNegativeButton();
            }
            break;

            // Same layout as DIALOG_PROMPT, but the confirm button only dismisses and calls no
            // hook.
            case DIALOG_TIP_CLOSE: {
                final PromptDialog dlg = (PromptDialog) dialog;
                dlg.setMessage(mDialogMsg);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setPositiveBtn(ResUtils.string(proxyActivity, "ebpay_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WalletGlobalUtils.safeDismissDialog(proxyActivity, DIALOG_TIP_CLOSE);
                    }
                });
                dlg.hideNegativeButton();
            }
            break;
            // Both buttons end in positiveBtnOnClick, including the cancel button. So a subclass
            // override runs whichever one the user picks.
            case DIALOG_NO_NETWORK: {
                PromptDialog dlg_network = (PromptDialog) dialog;
                dlg_network.setMessage(ResUtils.string(proxyActivity, "ebpay_no_network"));
                dlg_network.setCanceledOnTouchOutside(false);
                dlg_network.setNegativeBtn(ResUtils.string(proxyActivity, "ebpay_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WalletGlobalUtils.safeDismissDialog(proxyActivity, DIALOG_NO_NETWORK);
                        positiveBtnOnClick();
                    }
                });
                dlg_network.setPositiveBtn(ResUtils.string(proxyActivity, "ebpay_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WalletGlobalUtils.safeDismissDialog(proxyActivity, DIALOG_NO_NETWORK);
                        Intent intent = null;
                        try {
                            // Opens the system Settings screen through the proxy with request code
                            // 0. Any result therefore arrives at the host Activity.
                            intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            // A launch failure is only logged. The hook below still runs.
                            LogUtil.e(TAG, "onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
                        }
                        positiveBtnOnClick();
                    }
                });
            }
            break;

            default:
        }
    }

    /**
     * 返回键回调事件.
     */
    public boolean onBackPressed() {

        // Default returns false and does nothing else. Subclasses override to react to the back
        // key.
        return false;
    }

    /**
     * onKeyUp键事件.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return false;
    }

    /**
     * onKeyDown键事件.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    /**
     * Empty hook, run when a DIALOG_WAIT_S2 loading dialog is cancelled.
     */
    protected void cancleRequest() {

    }

    /**
     * Empty hook, run after DIALOG_PROMPT's button and either DIALOG_NO_NETWORK button.
     */
    protected void positiveBtnOnClick() {

    }

    @Override
    public void startActivity(Intent intent) {

        LogUtil.d(TAG, "onCreate. class = " + this.getClass().getSimpleName());
        // The launch goes through the host Activity's context. With no proxy set, this throws
        // NullPointerException.
        proxyActivity.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent service) {

        LogUtil.d(TAG, "onCreate. class = " + this.getClass().getSimpleName());
        return proxyActivity.startService(service);
    }

    public void startActivityForResult(Intent intent, int requestCode) {

        LogUtil.d(TAG, "onCreate. class = " + this.getClass().getSimpleName());
        // The request is issued by the proxy, so the result is delivered to the proxy Activity's
        // onActivityResult.
        proxyActivity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {

        LogUtil.d(TAG, "onCreate. class = " + this.getClass().getSimpleName());
        proxyActivity.startActivityForResultWithoutAnim(intent, requestCode);
    }

    public void setResult(int resultCode) {

        proxyActivity.setResult(resultCode);
    }

    public void setResult(int resultCode, Intent data) {

        proxyActivity.setResult(resultCode, data);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {

        proxyActivity.addContentView(view, params);
    }

    public void setContentView(int layoutResID) {

        proxyActivity.setContentView(layoutResID);
    }

    public void setContentView(View view) {

        proxyActivity.setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {

        proxyActivity.setContentView(view, params);
    }

    /**
     * Returns the field set by setActivityProxy. Plugin overrides this to return its own proxy.
     */
    public BaseWalletProxyActivity getActivity() {
        return proxyActivity;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int mode) {
        return proxyActivity.bindService(service, conn, mode);
    }

    public final void dismissDialog(int id) {
        proxyActivity.dismissDialog(id);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dispatch methods return false without forwarding the event anywhere.
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    public View findViewById(int id) {
        // Searches the proxy's view hierarchy, so it finds views placed by the setContentView
        // calls above.
        return proxyActivity.findViewById(id);
    }

    public void finish() {
        proxyActivity.finish();
    }


    public void finishWithoutAnim() {
        proxyActivity.finishWithoutAnim();
    }

    public void initActionBar(String titleName) {
        // The action bar is looked up by the resource name "bdactionbar". The title argument is a
        // string resource name, not literal text. If the layout has no such view, nothing is set.
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(proxyActivity, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(proxyActivity, titleName));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard before finishing the host, so the soft input is not left
                    // open when the screen closes.
                    GlobalUtils.hideKeyboard(PluginFakeActivity.this.proxyActivity.getActivity());
                    PluginFakeActivity.this.proxyActivity.finish();
                }
            });
        }
    }


    public void initActionBarWithoutBack(String pluginTitle) {
        // Same lookup as initActionBar, but the back area is hidden instead of getting a click
        // handler.
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(proxyActivity, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(proxyActivity, pluginTitle));
            actionBar.hideLeftZone();
        }
    }

    public void initHomeActionBar(String titleName) {
        // Body is identical to initActionBar: title from a resource name, plus a back area that
        // hides the keyboard and finishes the host.
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(proxyActivity, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(proxyActivity, titleName));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(PluginFakeActivity.this.proxyActivity.getActivity());
                    PluginFakeActivity.this.proxyActivity.finish();
                }
            });
        }
    }

    public String getPluginName() {
        return this.proxyActivity.getPluginName();
    }

    @Override
    public Context getApplicationContext() {
        return this.proxyActivity.getApplicationContext();
    }

    protected void showKeyboard(final View view) {
        LogUtil.logd("showKeyboard");
        // A null view is ignored. Otherwise the request is posted to the view's queue with a 100
        // ms delay, and the input method is looked up from the proxy when the post runs.
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) proxyActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG, "onActivityResult. class = " + this.getClass().getSimpleName());
        // Any Throwable is caught and only its message logged, including one from a null fragment
        // list reaching size(). So a failure here never reaches the caller.
        try {

            // This local shadows the field and comes from getActivity. In a Plugin it is therefore
            // the proxy given to setActivity.
            BaseWalletProxyActivity proxyActivity = getActivity();
            if (proxyActivity != null) {
                FragmentManager fragment_manager = proxyActivity.getSupportFragmentManager();

                if (fragment_manager != null) {
                    List<Fragment> fragments = fragment_manager.getFragments();
                    LogUtil.d(TAG, "has fragments:" + fragments.size());
                    // Only top-level fragments are walked here. Nested ones are reached through
                    // the recursion below.
                    for (Fragment fragment : fragments) {
                        notifyFragmentPermissionsResult(fragment, requestCode, permissions, grantResults);
                    }
                }
            }
        } catch (Throwable e) {
            if (e != null)
                LogUtil.d(TAG, e.getMessage());
        }
    }

    private void notifyFragmentPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        // Depth-first and gated on BaseFragment. For example, BaseFragment A holding plain
        // Fragment B holding BaseFragment C: A is notified, B is not, and C is never reached,
        // because only a BaseFragment's children are visited.
        if (fragment != null && (fragment instanceof BaseFragment)) {
            ((BaseFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            List<Fragment> children = childFragmentManager.getFragments();
            // A fragment with no child list ends this branch of the recursion. Null children
            // inside the list are skipped.
            if (children != null) {
                for (Fragment child : children) {
                    if (child != null) {
                        notifyFragmentPermissionsResult(child, requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

}
