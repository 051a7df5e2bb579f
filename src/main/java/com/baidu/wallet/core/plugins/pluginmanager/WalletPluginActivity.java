/*
 * Acts as a trampoline activity. It resolves the plugin component named in its intent extras and
 * relaunches the same intent into a proxy host. onCreate reads the extras, and finishes at once
 * when the component name is missing or when the activity is recreated without a pending result.
 * With load flag 2 the component is created from this app's class loader straight away. Otherwise
 * the download layout is shown, and when the window attaches, PluginManager is asked for the
 * plugin. If the plugin is present, the component launches. If not, the activity registers on the
 * package's event tag, shows a wait dialog and starts a load; onModuleEvent then updates progress
 * and launches the component on load success or finishes on failure. Activity components go to
 * WalletProxyActivity or WalletProxyActivity2 depending on the theme extra, and service components
 * go to WalletProxyIntentService.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.apollon.download.DownloadProgress;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeIntentService;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyIntentService;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginData;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginGradeEventStatusEnum;
import com.baidu.wallet.core.plugins.pluginupgrade.PluginUpgradeEvent;
import com.baidu.wallet.core.plugins.pluginupgrade.widgets.UpdatePluginDialog;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

import java.text.DecimalFormat;

public class WalletPluginActivity extends BaseActivity {

    /**
     * startActivityForResult requestId
     */
    public static final String INTENT_ACTIVITY_REQUEST_ID = "start activity request id ";

    private final static String TAG = WalletPluginActivity.class.getSimpleName();

    private String componentName;

    /**
     * 要加载的plugin的package name
     */
    String packageName;

    /**
     * -1 means no result was requested. onActivityResult also compares incoming codes against this
     * value.
     */
    private int requestId = -1;

    private Plugin plugin = null;

    /**
     * 1 launches through WalletProxyActivity2, otherwise WalletProxyActivity
     */
    private int componentTheme = 0;

    /**
     * Value 2 selects direct instantiation in onCreate. It skips the download layout, the plugin
     * load in onAttachedToWindow and the event unregistration on detach.
     */
    private int loadFlag = 0;

    /**
     * When false, launchComponent finishes this activity before starting the target. When true,
     * the activity stays open to forward the proxy's result in onActivityResult.
     */
    private boolean isForResult = false;

    private ProgressBar progressBar;

    private NetImageView iconView;

    private TextView nameView;

    private TextView downloadInfoView;

    private TextView speedView;

    private RelativeLayout layoutView;

    /**
     * Created lazily by createUpgradeInfoDialog the first time either upgrade dialog is shown.
     */
    UpdatePluginDialog upgradeDialog;

    private PluginComponent component;

    private RelativeLayout progressLayout;

    /**
     * Two decimal places, e.g. 1.5 is shown as "1.50".
     */
    DecimalFormat format = new DecimalFormat("######0.00");

    /**
     * Non-null after recreation; onAttachedToWindow then skips loading so the plugin is not loaded
     * a second time.
     */
    private Bundle savedState = null;


    private void bindViews() {
        progressBar = (ProgressBar) findViewById(ResUtils.id(getActivity(), "progress"));
        progressLayout = (RelativeLayout) findViewById(ResUtils.id(getActivity(), "progress_layout"));
        iconView = (NetImageView) findViewById(ResUtils.id(getActivity(), "plugin_image"));
        nameView = (TextView) findViewById(ResUtils.id(getActivity(), "plugin_name"));
        downloadInfoView = (TextView) findViewById(ResUtils.id(getActivity(), "download_info"));
        speedView = (TextView) findViewById(ResUtils.id(getActivity(), "download_speed"));
        layoutView = (RelativeLayout) findViewById(ResUtils.id(getActivity(), "layout"));
    }

    private void updateHeader() {
        // Looks up the entry by package name. A missing entry, or an empty icon URL or name,
        // leaves the layout's defaults in place.
        PluginData pluginData = PluginManager.getInstance().getPluginDataMap().get(packageName);
        if (pluginData != null) {
            if (!TextUtils.isEmpty(pluginData.icon_url)) {
                iconView.setImageUrl(pluginData.icon_url);

            }
            if (!TextUtils.isEmpty(pluginData.name)) {
                nameView.setText(pluginData.name);
            }

        }
    }

    private int loadExtra() {
        Intent data = getIntent();
        componentName = data.getStringExtra("com.baidu.wallet.paysdk.core.plugins.COMPONENT_NAME");

        packageName = data.getStringExtra("com.baidu.wallet.paysdk.core.plugins.PACKAGE_NAME");

        loadFlag = data.getIntExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 0);
        componentTheme = data.getIntExtra("com.baidu.wallet.paysdk.core.plugins.COMPONENT_THEME", 0);
        requestId = data.getIntExtra(INTENT_ACTIVITY_REQUEST_ID, -1);
        isForResult = data.getBooleanExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_IS_FOR_RESULT", false);

        // A missing or empty component name returns -1, which makes onCreate finish.
        if (componentName == null || componentName.length() <= 0) {
            return -1;
        }

        return 0;
    }

    /**
     * startActivity phase
     */
    private void launchComponent() {

        if (!isForResult) {
            // finish() only schedules the close, so the launches below still run from this
            // activity.
            finishWithoutAnim();
        }


        // Reuses the incoming intent with all of its extras and changes only the target class.
        Intent launch = getIntent();
        if (component instanceof PluginFakeActivity) {
            // For example, theme 1 with requestId 7 starts WalletProxyActivity2 through
            // startActivityForResult(launch, 7).
            if (componentTheme == 1) {
                launch.setClass(this, WalletProxyActivity2.class);
                if (requestId != -1) {
                    startActivityForResult(launch, requestId);
                } else {
                    startActivity(launch);
                }
            } else {
                launch.setClass(this, WalletProxyActivity.class);
                if (requestId != -1) {
                    startActivityForResult(launch, requestId);
                } else {
                    startActivity(launch);
                }
            }

        } else if (component instanceof PluginFakeIntentService) {
            launch.setClass(this, WalletProxyIntentService.class);
            startService(launch);
        }
    }

    final void postEvent(String type) {
        EventBus instance = EventBus.getInstance();
        // Tag is an inner class of EventBus, so it is created through the bus instance. It carries
        // only the type and no data.
        EventBus.Tag tag = instance.new Tag(type, null);
        instance.post(tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the proxy's result only for the matching request code. The activity finishes
        // either way.
        if (requestCode == requestId) {
            setResult(resultCode, data);
        }

        // finish phase
        finishWithoutAnim();
    }

    @Override
    public void onAttachedToWindow() {

        // Skipped for load flag 2, because onCreate has already launched, and skipped after
        // recreation.
        if (loadFlag != 2 && savedState == null) {
            loadOrDownloadPlugin();
        }
        super.onAttachedToWindow();
    }


    private void loadOrDownloadPlugin() {
        plugin = PluginManager.getInstance().getPlugin(getApplicationContext(), packageName);
        if (plugin == null) {
            // Subscribes on the main thread to the per-package tag. onDetachedFromWindow
            // unregisters with the same tag string.
            EventBus.getInstance().register(
                    this,
                    "ev_plugin_grade_notify_prefix" + packageName, 0,
                    EventBus.ThreadMode.MainThread);

            WalletGlobalUtils.safeShowDialog(
                    WalletPluginActivity.this, DIALOG_WAIT_S1, "");


            PluginManager.getInstance().startPluginLoad(
                    false, getApplicationContext(), packageName);

        } else {
            component = (PluginComponent) PluginManager.getInstance().getComponent(packageName, componentName);
            // If the component cannot be resolved, nothing is launched and the activity stays
            // open.
            if (component != null) {
                launchComponent();
            }
        }
    }


    private void onDownloadFailure(String pluginName) {
        // Drops the plugin from the manager, closes the wait dialog and leaves.
        PluginManager.getInstance().removePlugin(pluginName);
        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S1);
        finishWithoutAnim();
    }


    private void onDownloadStart(String pluginName, boolean isBackForeground) {
        LogUtil.d(TAG, "onDownLoadStart plugin  " + packageName);
        // Only a foreground download swaps the wait dialog for the progress layout and plugin
        // header.
        if (isBackForeground) {

            WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S1);

            layoutView.setVisibility(View.VISIBLE);
            updateHeader();
        }
    }


    private void updateDownloadProgress(String pluginName, DownloadProgress downloadData, boolean isBackForeground) {
        // Events for another package, compared ignoring case, or for a background download are
        // ignored.
        if (!packageName.equalsIgnoreCase(pluginName) || !isBackForeground) {
            return;
        }
        if (layoutView.getVisibility() != View.VISIBLE) {
            layoutView.setVisibility(View.VISIBLE);
        }

        long totalSize = downloadData.getTotalBytes();
        int progress = 0;
        if (totalSize > 0) {
            // The multiplication is done in long before the int cast. For example, 512000 of
            // 2048000 bytes gives 25; a total of 0 or less leaves progress at 0 and avoids
            // dividing by zero.
            progress = (int) (downloadData.getDownloadedBytes() * 100 / totalSize);
        }
        progressBar.setProgress(progress);

        try {
            // The speed value is divided by 1024 and labelled KB/S, e.g. 2048 is shown as
            // "2.00KB/S".
            speedView.setText(format.format(downloadData.getSpeed() / 1024.00f) + "KB/S");
            // Shows downloaded and total sizes in MB, e.g. 1572864 bytes is shown as "1.50". A
            // non-positive total is shown as 0.
            downloadInfoView.setText(Html.fromHtml(
                    "<font color='#3593dc'>"
                            + format.format(downloadData.getDownloadedBytes() / (1024.00f * 1024.00f))
                            + "MB</font><font color='#555555'>/"
                            + format.format((downloadData.getTotalBytes() > 0 ? downloadData.getTotalBytes() : 0) / (1024.00f * 1024.00f))
                            + "MB</font>"));
        } catch (Exception e) {
            // Formatting failures are only logged, and the progress bar keeps its new value.
            e.printStackTrace();
        }
    }

    private void onPluginLoading(String pluginName, boolean isBackForeground) {
        LogUtil.d(TAG, " Plugin " + packageName + " is loading ...");
    }

    private void onPluginLoaded(String pluginName) {

        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S1);
        LogUtil.d(TAG, " Plugin " + packageName + " load complete!");

        reloadComponent();
    }

    private void reloadComponent() {
        // Fetches the component again now that the plugin is loaded. A null result matches neither
        // launch branch.
        component = (PluginComponent) PluginManager.getInstance().getComponent(packageName, componentName);
        launchComponent();
    }


    private void onPluginLoadFailure(String pluginName) {
        // Closes any visible upgrade dialog before the activity finishes.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }

        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S1);
        finishWithoutAnim();
        LogUtil.d(TAG, " Plugin " + packageName + " load failure !");
    }

    public void onModuleEvent(EventBus.Tag tag) {
        if (tag == null) {
            return;
        } else if (!(tag.data instanceof PluginUpgradeEvent)) {
            return;
        }

        PluginUpgradeEvent event = (PluginUpgradeEvent) tag.data;
        if (event == null || event.status == null) {
            return;
        }

        LogUtil.d(TAG, "onModuleEvent" + event.status.getValue());
        if (event.status == PluginGradeEventStatusEnum.ONDOWNLOADSTART) {
            onDownloadStart(event.pluginName, event.isBackForeground);
        } else if (event.status == PluginGradeEventStatusEnum.ONDOWNLOADONGOING) {
            updateDownloadProgress(event.pluginName, event.downloadProgress, event.isBackForeground);
        } else if (event.status == PluginGradeEventStatusEnum.ONDOWNLOADFAILURE) {
            onDownloadFailure(event.pluginName);
        } else if (event.status == PluginGradeEventStatusEnum.ONLOADONGOING) {
            onPluginLoading(event.pluginName, event.isBackForeground);
        } else if (event.status == PluginGradeEventStatusEnum.ONLOADSUCCESS) {
            onPluginLoaded(event.pluginName);
        } else if (event.status == PluginGradeEventStatusEnum.ONLOADFAILURE) {
            onPluginLoadFailure(event.pluginName);
        } else if (event.status == PluginGradeEventStatusEnum.ONINITCONDITION) {
            // The init-condition status uses initPluginName and is handled the same way as
            // loading, which only logs.
            onPluginLoading(event.initPluginName, event.isBackForeground);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        boolean canInit = true;
        int load_extra = loadExtra();
        if (load_extra < 0) {
            canInit = false;
        }

        this.savedState = savedInstanceState;
        // requestWindowFeature must run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Finishes when the extras are invalid, or when the activity is recreated without a
        // pending result; a recreated for-result instance stays to receive the result.
        // super.onCreate must still be called before finish.
        if (!canInit || (savedInstanceState != null && !isForResult)) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);

            if (savedInstanceState == null) {
                // Load flag 2 sets no content view, so bindViews never runs and the view fields
                // stay null.
                if (loadFlag == 2) {
                    createComponentInstance();
                } else {
                    //layout of the download view
                    setContentView(ResUtils.layout(this, "wallet_base_pluginl_detail"));
                    initActionBar("bd_wallet_plugin_title");
                    bindViews();
                }
            }
        }
    }

    /**
     * instantiate the component directly from the current class loader
     */
    private void createComponentInstance() {
        try {
            // Uses this app's class loader rather than a plugin loader, so the class must already
            // be part of the host. Passing false defers static initialization until newInstance.
            Class<?> componentClass = Class
                    .forName(packageName + "." + componentName, false,
                            WalletPluginActivity.class.getClassLoader());
            if (componentClass != null && PluginComponent.class.isAssignableFrom(componentClass)) {
                Object instance = componentClass.newInstance();
                // A class that is not a PluginComponent launches nothing and leaves the activity
                // open; each caught exception finishes it instead.
                if (instance instanceof PluginComponent) {
                    component = (PluginComponent) instance;
                    launchComponent();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            finish();
        } catch (InstantiationException e) {
            e.printStackTrace();
            finish();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            finish();
        }
    }

    public void showUpgradeFailInfoDialog(final boolean isRetHomeIndex) {
        if (upgradeDialog == null) {
            createUpgradeInfoDialog();
        }
        // layoutView must already be bound, so this dialog is only usable on the download-layout
        // path.
        layoutView.setVisibility(View.VISIBLE);
        if (!NetworkUtils.isWifiNetworkAvailable(getActivity())) {
            upgradeDialog.setNetworkTyptViewVisibility(View.VISIBLE);
            upgradeDialog.setNetworkTypeText(ResUtils.getString(getActivity(), "bd_wallet_non_wifi_info"));
        } else {
            upgradeDialog.setNetworkTyptViewVisibility(View.GONE);
        }

        upgradeDialog.setPositiveBtn(ResUtils.getString(getActivity(), "bd_wallet_update_again_btn"),
                new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {
                        layoutView.setVisibility(View.VISIBLE);
                        // Disabled so that further taps cannot start more loads while this one
                        // runs.
                        upgradeDialog.setPositiveBtnEnable(false);
                        // Retrying passes false here, while the first attempt in
                        // showUpgradeInfoDialog passes true.
                        PluginManager.getInstance().startPluginLoad(false, getApplicationContext(), packageName);
                        if (isRetHomeIndex) {
                            finish();
                        }
                    }
                }
        );

        if (isRetHomeIndex) {
            upgradeDialog.setNegativeBtn(ResUtils.string(getActivity(), "bd_wallet_update_ret_home_index_btn"),
                    new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The return-home variant reports RESULT_OK to the caller before
                            // closing.
                            WalletPluginActivity.this.setResult(RESULT_OK);
                            finishWithoutAnim();
                        }
                    }
            );
            // The progress layout is shown only in the return-home variant; the other variant
            // hides it.
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeDialog.setNegativeBtn(ResUtils.string(this, "bd_wallet_next_update_tips"),
                    new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.d(TAG, "cancel load plugin");
                            finishWithoutAnim();
                        }
                    }
            );
            progressLayout.setVisibility(View.GONE);
        }
        upgradeDialog.setLeftTitleText(ResUtils.getString(getActivity(), "bd_wallet_fail_tips"));
        upgradeDialog.show();
    }

    public void showUpgradeInfoDialog(final boolean isRetHomeIndex) {
        if (upgradeDialog == null) {
            createUpgradeInfoDialog();
        }
        layoutView.setVisibility(View.VISIBLE);
        if (!NetworkUtils.isWifiNetworkAvailable(WalletPluginActivity.this)) {
            upgradeDialog.setNetworkTyptViewVisibility(View.VISIBLE);
            upgradeDialog.setNetworkTypeText(ResUtils.getString(WalletPluginActivity.this, "bd_wallet_non_wifi_info"));
        } else {
            upgradeDialog.setNetworkTyptViewVisibility(View.GONE);
        }
        upgradeDialog.setPositiveBtn(ResUtils.getString(WalletPluginActivity.this, "bd_wallet_update_btn"),
                new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {

                        layoutView.setVisibility(View.VISIBLE);
                        upgradeDialog.setPositiveBtnEnable(false);
                        PluginManager.getInstance().startPluginLoad(
                                true,
                                getApplicationContext(),
                                packageName);
                        if (isRetHomeIndex) {
                            finish();
                        }

                    }
                }
        );
        upgradeDialog.setLeftTitleText(ResUtils.getString(WalletPluginActivity.this, "ebpay_update_info_tips"));
        if (isRetHomeIndex) {
            upgradeDialog.setNegativeBtn(ResUtils.string(WalletPluginActivity.this, "bd_wallet_update_ret_home_index_btn"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    LogUtil.d(TAG, "cancel load plugin");
                    WalletPluginActivity.this.setResult(RESULT_OK);
                    finishWithoutAnim();
                }
            });
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            upgradeDialog.setNegativeBtn(ResUtils.string(WalletPluginActivity.this, "bd_wallet_next_update_tips"),
                    new DialogInterface.OnClickListener() {
						@Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtil.d(TAG, "cancel load plugin");
                            finishWithoutAnim();
                        }
                    }
            );
            progressLayout.setVisibility(View.GONE);
        }

        upgradeDialog.show();
    }

    private void bindDialogKeyListener() {
        if (upgradeDialog != null) {
            upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
                    // A Back press on key down finishes the activity. Returning false leaves the
                    // key unconsumed, so the dialog's own Back handling still runs.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            finishWithoutAnim();
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void createUpgradeInfoDialog() {
        upgradeDialog = new UpdatePluginDialog(this);
        PluginData pluginData = PluginManager.getInstance().getPluginDataMap().get(packageName);
        if (pluginData != null) {
            if (!TextUtils.isEmpty(pluginData.info)) {
                // Each '&' in the info text becomes a line break, e.g. "a&b" shows as two lines.
                upgradeDialog.setContentText(pluginData.info.replaceAll("&", "\n"));
            }
            // Fills the version template with "<version>/<size>M", e.g. version "2.1" and size 3
            // give "2.1/3M".
            upgradeDialog.setRightTitleText(String.format(ResUtils
                            .getString(this, "ebpay_update_version_tips"),
                    pluginData.version + "/" + pluginData.size + "M"));
        } else {
            upgradeDialog.setContentText("");
            upgradeDialog.setRightTitleText("");
        }
        // The key listener is bound once, when the dialog is created.
        bindDialogKeyListener();
    }

    public String getPluginName() {
        return packageName;
    }

    public void initActionBar(String title) {
        BdActionBar mActionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        // Layouts without an action bar view get no title and no back handler.
        if (mActionBar != null) {
            mActionBar.setTitle(ResUtils.string(this, title));
            mActionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finishWithoutAnim();
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the same condition on loadFlag and the same tag string as the registration path in
        // loadOrDownloadPlugin.
        if (loadFlag != 2) {
            EventBus.getInstance().unregister(
                    WalletPluginActivity.this,
                    "ev_plugin_grade_notify_prefix" + packageName);
        }
    }

}
