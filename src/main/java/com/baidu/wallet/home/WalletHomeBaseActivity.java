/*
 * Builds a home screen whose title bar and main view are filled from a home config. onCreate binds
 * the views, and fetchHomeConfig then loads the config on a background thread and posts the result
 * to a main-looper Handler. That posted step applies a valid config and, in every case, requests
 * fresh content through a HomeCfgBean. handleResponse stores and applies a valid reply and may log
 * the account out, while handleFailure shows a message only before the first response or failure.
 * Later resumes and new intents repeat the update, and the flags skipRefresh, configFetched and
 * firstResume order these overlapping refreshes.
 */
package com.baidu.wallet.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.home.config.HomeCfgManager;
import com.baidu.wallet.home.beans.WalletHomeBeanFactory;
import com.baidu.wallet.home.beans.HomeCfgBean;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;
import com.baidu.wallet.home.ui.widget.HomeMainView;
import com.baidu.wallet.home.ui.widget.WalletHomeActionBar;

/**
 * 钱包首页的基础实现类。
 * 获取配置，刷新界面，支持不同场景。
 *
 */
public abstract class WalletHomeBaseActivity extends BeanActivity {

    /**
     * Key passed to getBean for each content request and to removeAllBeans in onDestroy, which
     * ties the beans to this screen instance.
     */
    private final String instanceId = this.toString();
    private HomeMainView mainView = null;
    private WalletHomeActionBar actionBar = null;
    private HomeCfgResponse homeConfig = null;
    private boolean responded = false; // 首页接口是否已返回。
    private Handler handler = null;
    /**
     * Set after handleResponse applies a config. The next apply that follows a background load
     * clears it and does nothing. requestHomeBean and onNewIntent also reset it.
     */
    private boolean skipRefresh = false;
    /**
     * True only between a successful background load and the applyHomeConfig call that consumes
     * it.
     */
    private boolean configFetched = false;
    /**
     * Lets the first onResume skip its refresh, because creation has already started a fetch.
     */
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipRefresh = false;
        configFetched = false;
        firstResume = true;

        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(ResUtils.layout(mAct, "wallet_home_main"));
        bindMainView();
        initActionBar();
        fetchHomeConfig();
    }

    private void bindMainView() {
        mainView = (HomeMainView) findViewById(ResUtils.id(mAct, "wallet_home_content"));
    }

    /**
     * 初始化标题栏。
     */
    private void initActionBar() {
        initHomeActionBar(getTitleBarDesc());
        actionBar = (WalletHomeActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (isWalletHomeForFinance()) {
            //隐藏右按钮
            actionBar.getRightZone1View().setVisibility(View.GONE);
        }
    }

    /**
     * 首页应用配置及背景图获取。
     */
    private void fetchHomeConfig() {
        configFetched = false;
        if (handler == null) {
            // Results are posted to the main looper so that the views are only touched on the UI
            // thread.
            handler = new Handler(getApplicationContext().getMainLooper());
        }
        new Thread() {
            @Override
            public void run() {
                final HomeCfgResponse response = HomeCfgManager.getInstance()
                        .loadHomeConfig(mAct, isWalletHomeForFinance());
                // Copied to a local because onDestroy may null the field between the check and the
                // post.
                final Handler h = handler;
                if (h != null) {
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            // Drops a result that arrives after onDestroy. A post made just before
                            // the field was cleared can still run, and this check stops it from
                            // touching finished views.
                            if (handler == null) {
                                return;
                            }
                            if (response != null && response.doCheckValidity()) {
                                //首页配置更新成功；
                                homeConfig = response;
                                configFetched = true;
                                applyHomeConfig();

                                // 发请求刷新内容，使用changedSign变更标志位来判断。
                                requestHomeBean();
                            } else {
                                // Content is still requested when the load failed or was invalid,
                                // using whatever homeConfig already holds.
                                requestHomeBean();
                            }
                        }

                    });
                }
            }
        }.start();
    }

    /**
     * 应用新的主页配置信息及背景图。
     */
    private void applyHomeConfig() {
        // Example: handleResponse applied a config and set skipRefresh, and then a background load
        // completes. Both flags are cleared and this call returns without redrawing. Calls that do
        // not follow a load skip this check.
        if (configFetched) {
            configFetched = false;
            if (skipRefresh) {
                skipRefresh = false;
                return;
            }
        }
        if (homeConfig == null || !homeConfig.doCheckValidity()) {
            //配置信息为空，或校验失败，重新获取。
            homeConfig = HomeCfgManager.getInstance().getHomeConfig(mAct, isWalletHomeForFinance());
        }
        if (homeConfig != null && homeConfig.doCheckValidity()) {
            actionBar.toRefreshTitleBar(
                    mAct,
                    homeConfig.android_prefix,
                    homeConfig.layout_title,
                    isWalletHomeForFinance());

            // Normally created by fetchHomeConfig. It is recreated here because onDestroy clears
            // it.
            if (handler == null) {
                handler = new Handler(mAct.getMainLooper());
            }
            // The title bar refreshes at once, while the main view's adapter is set in a later
            // main-thread message.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mainView.setAdapter(mAct, homeConfig, isWalletHomeForFinance());
                }

            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 这里控制退出登陆的逻辑
        logoutIfNotLoggedIn(mAct);

        if (firstResume) {
            //第一次创建页面时，onCreate已进行fetchHomeConfig
            firstResume = false;
        } else {
            // 更新首页配置
            HomeCfgManager.getInstance().updateHomeConfig(mAct);
            // 再刷新内容
            requestHomeBean();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 也需要更新配置信息
        skipRefresh = false;
        configFetched = false;
        // Resetting firstResume makes the following onResume skip its own refresh, because
        // fetchHomeConfig below requests content once its load completes.
        firstResume = true;
        fetchHomeConfig();
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(instanceId);
        if (handler != null) {
            // Clearing queued posts and nulling the handler keeps pending config applications from
            // running after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 未登录时清除账户信息。
     *
     * @param context
     */
    private void logoutIfNotLoggedIn(Context context) {
        if (!WalletLoginHelper.getInstance().isLogin()) {
            AccountManager.getInstance(context).logout();
        }
    }

    /**
     * 请求首页内容Bean。
     */
    private void requestHomeBean() {
        skipRefresh = false;

        HomeCfgBean homeBean = (HomeCfgBean) WalletHomeBeanFactory.getInstance()
                .getBean(mAct, WalletHomeBeanFactory.BEAN_ID_HOME_CFG, instanceId);
        // Fingerprints and changedSign come from the current config, and a missing or empty value
        // is sent as null. With no config yet, none of the three setters is called.
        if (homeConfig != null) {
            if (homeConfig.layout_content != null
                    && !TextUtils.isEmpty(homeConfig.layout_content.fingerprint)) {
                homeBean.setContentFingerprint(homeConfig.layout_content.fingerprint);
            } else {
                homeBean.setContentFingerprint(null);
            }

            if (homeConfig.layout_title != null
                    && !TextUtils.isEmpty(homeConfig.layout_title.fingerprint)) {
                homeBean.setTitleFingerprint(homeConfig.layout_title.fingerprint);
            } else {
                homeBean.setTitleFingerprint(null);
            }

            // changedSign is only sent when the whole config passes doCheckValidity.
            if (homeConfig.doCheckValidity() && !TextUtils.isEmpty(homeConfig.changedSign)) {
                homeBean.setChangedSign(homeConfig.changedSign);
            } else {
                homeBean.setChangedSign(null);
            }
        }
        if (isWalletHomeForFinance()) {
            homeBean.setPageType("1"); // 理财首页。
        } else {
            homeBean.setPageType("2"); // 钱包首页。
        }
        homeBean.setResponseCallback(this);
        homeBean.execBean();
    }

    @Override
    public void handleResponse(int requestCode, Object response, String msg) {
        // Marked before the payload is checked, so even an unusable response suppresses later
        // failure toasts.
        responded = true;
        if (response != null && response instanceof HomeCfgResponse) {
            HomeCfgResponse blocks = (HomeCfgResponse) response;
            if (blocks != null && blocks.doCheckValidity()) {
                homeConfig = blocks;
                // 这里控制退出登陆的逻辑
                if (!blocks.isLogin()) {
                    AccountManager.getInstance(getActivity()).logout();
                }
                homeConfig.doStoreResponse(mAct, isWalletHomeForFinance());
                //异步环境下，多次刷新冲突。
                applyHomeConfig();
                // Set after applying, so the next apply that comes from a background load is
                // skipped once.
                skipRefresh = true;
            }
        }
    }

    @Override
    public void handleFailure(int requestCode, int errCode, String msg) {
        // Each branch toasts only while no response or earlier failure has been seen, but the 5003
        // branch logs out regardless.
        if (errCode == -8) {
            if (!responded) {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "ebpay_no_network"));
            }
        } else if (errCode == 5003) {
            if (!responded) {
                GlobalUtils.toast(getActivity(),
                        ResUtils.getString(getActivity(), "wallet_base_please_login"));
            }
            AccountManager.getInstance(getActivity()).logout();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                if (!responded) {
                    GlobalUtils.toast(mAct, msg);
                }
            } else {
                // Without a message, the base class handles the failure, again only the first
                // time.
                if (!responded) {
                    super.handleFailure(requestCode, errCode, msg);
                }
            }
        }
        responded = true;
    }

    public abstract String getTitleBarDesc();

    public abstract boolean isWalletHomeForFinance();

}
