/*
 * Shows the signed-in user's transaction records in a pull-to-refresh list that loads one page at
 * a time. onCreateView builds the list, the empty view and the pay banner, and onActivityCreated
 * attaches RecordAdapter and sends the first query, or shows a not-logged-in state. queryRecords
 * sends the current page number through a TransRecordsBean whose callback is this fragment.
 * handleResponse appends the returned rows to the shared records list and advances page, while
 * handleFailure maps status codes to logout, password normalization or an error state. records,
 * page and loadState are shared by these paths, and records and adapter exist only after
 * onActivityCreated.
 */
package com.baidu.personal.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.personal.WalletPlugin;
import com.baidu.personal.beans.PersonalBeanFactory;
import com.baidu.personal.beans.TransRecordsBean;
import com.baidu.personal.datamodel.TransRecord;
import com.baidu.personal.datamodel.TransRecordsResponse;
import com.baidu.personal.storage.BannerPreferences;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.widget.PullToRefreshListView;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyTransRecordsFragment extends DialogFragment implements View.OnClickListener,
        WalletPlugin.ActivityCallback {
    /**
     * Caches the child views of one row in the row's tag, so a recycled row is rebound without
     * calling findViewById again.
     */
    private class ViewHolder {
        private NetImageView icon;
        private TextView goodsName;
        private TextView transTime;
        private TextView amount;
        private TextView status;

        private ViewHolder() {
        }

    }

    /**
     * Reads straight from the fragment's records list, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    class RecordAdapter extends BaseAdapter {
        
        private final LayoutInflater inflater;

        private RecordAdapter(ListView view) {
            this.inflater = LayoutInflater.from(mAct);
        }

        public TransRecord getRecord(int position) {
            // The cast is needed because records is a raw List; position must lie in 0..size-1.
            return (TransRecord) records.get(position);
        }

        public int getCount() {
            // Returns 0 while records is still null, which is the case until onActivityCreated
            // creates it.
            return records != null ? records.size() : 0;
        }

        public Object getItem(int position) {
            return getRecord(position);
        }

        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is cleared and refilled.
            return (long) position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; a recycled row already
            // carries its holder in its tag.
            if (v == null) {
                holder = new ViewHolder();
                v = this.inflater.inflate(ResUtils.layout(mAct, "wallet_personal_trans_item"), null);
                holder.icon = (NetImageView) v.findViewById(ResUtils.id(mAct, "bd_wallet_sp_icon"));
                holder.goodsName = (TextView) v.findViewById(ResUtils.id(mAct, "bd_wallet_goods_name"));
                holder.transTime = (TextView) v.findViewById(ResUtils.id(mAct, "bd_wallet_trans_time"));
                holder.amount = (TextView) v.findViewById(ResUtils.id(mAct, "bd_wallet_trans_amount"));
                holder.status = (TextView) v.findViewById(ResUtils.id(mAct, "bd_wallet_trans_status"));
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            TransRecord info = getRecord(position);
            // The amount fills the placeholder of the localized bd_wallet_yuan format string, so a
            // goods_amount of 12.50 is shown in that string's wording.
            holder.amount.setText(String.format(ResUtils.getString(mAct, "bd_wallet_yuan"),
                    new Object[] { info.goods_amount }));
            // Status text is gray by default and blue only for state 1 or 9; the color is set on
            // every bind so a recycled row never keeps a stale blue.
            int defaultColor = ResUtils.getColor(mAct, "bd_wallet_text_gray");
            if (info.state == 1 || info.state == 9) {
                defaultColor = ResUtils.getColor(mAct, "wallet_base_text_blue");
            }
            holder.icon.setImageUrl(info.sp_url);
            // Visibility is set on each bind so a recycled row always shows its icon.
            holder.icon.setVisibility(View.VISIBLE);
            holder.status.setTextColor(defaultColor);
            holder.status.setText(info.state_name);
            holder.transTime.setText(info.mCreateTime);
            holder.goodsName.setText(info.goods_name);
            return v;
        }
    }

    RecordAdapter adapter;

    /**
     * Read again from AccountManager on each successful response.
     */
    String bfbToken;

    /**
     * Raw list of TransRecord shared with RecordAdapter; created once in onActivityCreated, then
     * only cleared and refilled, never replaced.
     */
    List records;

    private View emptyView;

    /**
     * Formats the last-refresh time shown on the pull header as two-digit month-day and
     * hour:minute.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    private ListView listView;

    private View payBannerLayout;

    private ImageButton payBannerButton;

    /**
     * Index of the next page to request; 0 means the next response replaces the list, and each
     * non-empty response increments it.
     */
    int page = 0;

    private PullToRefreshListView pullListView;

    /**
     * Set once a query has been sent, so a recreated view neither resets records nor repeats the
     * first query.
     */
    private boolean queried = false;

    int loadState = 0; // 0为正常加载状态， 1为用户未登录，2为加载出错

    /**
     * Fills the empty view's tip and button for the current loadState: 2 shows strInfo or a
     * default load error with a reload button, 1 a not-logged-in tip with a login button, anything
     * else a no-records tip with a back button. Showing this state also clears records, so rows
     * already loaded are discarded. Nothing happens when the view or the activity is gone.
     */
    private void showEmptyState(String strInfo) {
        if (this.emptyView != null && getActivity() != null) {
            if (this.loadState == 2) {
                ((TextView) this.emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip")))
                        .setText(TextUtils.isEmpty(strInfo) ? ResUtils.getString(getActivity(), "bd_wallet_load_error")
                                : strInfo);
                ((Button) this.emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do")))
                        .setText(ResUtils.getString(getActivity(), "bd_wallet_reload"));
            } else if (this.loadState == 1) {
                ((TextView) this.emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip")))
                        .setText(ResUtils.getString(getActivity(), "bd_wallet_not_login"));
                ((Button) this.emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do")))
                        .setText(ResUtils.getString(getActivity(), "bd_wallet_login_now"));
            } else {
                ((TextView) this.emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip")))
                        .setText(ResUtils.getString(getActivity(), "bd_wallet_no_record"));
                ((Button) this.emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do")))
                        .setText(ResUtils.getString(getActivity(), "bd_wallet_back"));
            }
            this.emptyView.setVisibility(View.VISIBLE);
            // records must already exist here; onActivityCreated creates it before the first call.
            this.records.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Skipped when the fragment is detached. The bean is created under the tag
     * MyTransRecordsFragment, the same tag onDestroy removes, and its result comes back through
     * handleResponse or handleFailure.
     */
    void queryRecords(boolean isShowDialog) {
        if (getActivity() != null) {
            LogUtil.d("BDWalletContentFragement. queryRecords. curr page = " + this.page);
            if (isShowDialog) {
                GlobalUtils.safeShowDialog(this.mAct, BaseActivity.DIALOG_WAIT_S1, "");
            }
            this.queried = true;
            TransRecordsBean bean = (TransRecordsBean) PersonalBeanFactory.getInstance().getBean(this.mAct, PersonalBeanFactory.BEAN_ID_TRANS_RECORDS,
                    "MyTransRecordsFragment");
            // page is sent as a string; callers set page to 0 first when the whole list should be
            // reloaded.
            bean.setPage(this.page + "");
            bean.setResponseCallback(this);
            bean.execBean();
        }
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 登录百度钱包
     */
    final void loginWallet(boolean appearLoading) {
        if (getActivity() != null) {
            BaiduWallet wallet = BaiduWallet.getInstance();
            wallet.login(new LoginResultListener(this));
        }
    }

    @Override
    public void handleFailure(int what, int statusCode, String errorMsg) {
        // The wait dialog is dismissed before any failure branch runs.
        GlobalUtils.safeDismissDialog(this.mAct, BaseActivity.DIALOG_WAIT_S1);
        super.handleFailure(what, statusCode, errorMsg);
        // Status 5003 switches the empty view to the login prompt; if the SDK still reports a
        // login, it also passes the error on, logs out the local account, shows errorMsg when
        // present and closes the screen.
        if (statusCode == 5003) {
            this.loadState = 1;
            showEmptyState(null);
            if (BaiduWallet.getInstance().isLogin()) {
                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(this.mAct.getApplicationContext()).logout();
                if (!TextUtils.isEmpty(errorMsg)) {
                    GlobalUtils.toast(this.mAct, errorMsg);
                }
                finish();
            }
        } else if (statusCode == 100035 || statusCode == 100036) {
            // 100035 selects password type 1 and 100036 type 2 for PassUtil.passNormalized.
            int pwd_type = 1;
            if (statusCode == 100036) {
                pwd_type = 2;
            }
            PassUtil.passNormalized(getActivity(), errorMsg, pwd_type, new PassNormalizeListener(this));
        } else if (this.page == 0) {
            this.loadState = 2;
            showEmptyState(null);
        } else {
            this.pullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void handleResponse(int what, Object result, String errorMsg) {
        boolean hasData = true;
        GlobalUtils.safeDismissDialog(this.mAct, BaseActivity.DIALOG_WAIT_S1);
        // Both pull indicators are stopped and the refresh label stamped before the result is
        // examined, so they end even when no data came back.
        Date currDate = Calendar.getInstance().getTime();
        this.pullListView.setLastUpdatedLabel(String.format(ResUtils.getString(this.mAct, "bd_wallet_refresh_time"),
                new Object[] { this.timeFormat.format(currDate) }));
        this.pullListView.onPullUpRefreshComplete();
        this.pullListView.onPullDownRefreshComplete();
        TransRecordsResponse response = (TransRecordsResponse) result;
        loadState = 0;
        bfbToken = AccountManager.getInstance(this.mAct).getBfbToken();
        // A missing or empty result on page 0 shows the no-records state and turns the pay banner
        // off for good; on a later page nothing changes, so page stays and hasMoreData keeps its
        // value.
        if (response == null || response.trans_info == null || response.trans_info.length <= 0) {
            LogUtil.d("queryRecords. handleMessage. \u6ca1\u6709\u4ea4\u6613\u8bb0\u5f55");
            if (this.page == 0) {
                showEmptyState(null);
                BannerPreferences.setShowPayBanner(this.mAct, false);
                payBannerLayout.setVisibility(View.GONE);
            }
        } else {
            if (this.page == 0) {
                this.records.clear();
            }
            // page advances only on a non-empty result, so a retry asks for the same page again.
            this.page++;
            this.records.addAll(Arrays.asList(response.trans_info));
            LogUtil.d("queryRecords. handleMessage. list size = " + this.records.size());
            this.adapter.notifyDataSetChanged();
            // Loading stops once the list holds total_count rows; with total_count 25 and pages of
            // 10, 10 and 5, the third response brings the size to 25 and disables further loading.
            if (this.records.size() >= response.total_count) {
                hasData = false;
            }
            this.pullListView.setHasMoreData(hasData);
            hideEmptyView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PassUtil.onCreate();
        // The adapter is attached here, after onCreateView has set up listView.
        this.adapter = new RecordAdapter(this.listView);
        this.listView.setAdapter(this.adapter);
        this.pullListView.setOnRefreshListener(new RecordsRefreshListener(this));
        this.listView.setOnItemClickListener(new RecordItemClickListener(this));
        // Only the first creation sets up records and queries; without a login the login prompt is
        // shown and no request is sent.
        if (!this.queried) {
            this.records = new ArrayList();
            if (BaiduWallet.getInstance().isLogin()) {
                queryRecords(true);
            } else {
                this.loadState = 1;
                showEmptyState(null);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the default path; the PayDataCache flag is set
        // only when there is no home page.
        if (!BeanConstants.mHasHomePage) {
            PayDataCache.getInstance().setmPpHome(true);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Closing the banner hides it and stores that it should not be shown again.
        if (v == this.payBannerButton) {
            BannerPreferences.setShowPayBanner(this.mAct, false);
            this.payBannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registers this fragment as the plugin's current activity callback.
        WalletPlugin.setCurrentActivityCallback(this);
        View contentView = inflater.inflate(ResUtils.layout(this.mAct, "wallet_personal_trans_records"), container,
                false);

        this.pullListView = (PullToRefreshListView) contentView.findViewById(ResUtils.id(this.mAct,
                "bd_wallet_pull_up_view"));
        // Pull-down refresh is on, and further pages load by scrolling to the end rather than by
        // pulling up.
        this.pullListView.setPullLoadEnabled(false);
        this.pullListView.setPullRefreshEnabled(true);
        this.pullListView.setScrollLoadEnabled(true);

        this.listView = this.pullListView.getRefreshableView();
        this.listView.setBackgroundColor(ResUtils.getColor(this.mAct, "bd_wallet_white"));
        this.listView.setAlwaysDrawnWithCacheEnabled(true);
        this.listView.setCacheColorHint(ResUtils.getColor(this.mAct, "bd_wallet_white"));
        this.listView.setDivider(new ColorDrawable(ResUtils.getColor(this.mAct, "wallet_base_window_bg")));
        this.listView.setDividerHeight(DisplayUtils.dip2px(this.mAct, 1.0f));
        this.listView.setFadingEdgeLength(0);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setHeaderDividersEnabled(false);

        initHomeActionBar(contentView, "bd_wallet_tab_bill");

        this.emptyView = contentView.findViewById(ResUtils.id(this.mAct, "bd_wallet_empty_list"));
        this.emptyView.findViewById(ResUtils.id(this.mAct, "bd_wallet_do"))
                .setOnClickListener(new EmptyViewActionListener(this));

        payBannerLayout = contentView.findViewById(ResUtils.id(this.mAct, "wallet_pay_pp_top_banner_ll"));
        payBannerButton = (ImageButton) contentView.findViewById(ResUtils.id(this.mAct, "wallet_pay_pp_top_banner_ib"));
        payBannerButton.setOnClickListener(this);
        // The banner appears only if the preference allows it and login data exists.
        if (BannerPreferences.isShowPayBanner(this.mAct) && BaiduWallet.getInstance().getLoginData() != null) {
            payBannerLayout.setVisibility(View.VISIBLE);
        } else {
            payBannerLayout.setVisibility(View.GONE);
        }
        // Cleared after the check above, so the banner shows at most once, for this view creation.
        BannerPreferences.setShowPayBanner(this.mAct, false);

        return contentView;
    }

    @Override
    public void onDestroy() {
        // Removes the beans created with this fragment's tag in queryRecords before the fragment
        // is torn down.
        BeanManager.getInstance().removeAllBeans("MyTransRecordsFragment");
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int dialogId, Dialog dialog) {
        super.onPrepareDialog(dialogId, dialog);
    }

    public void onReceiveResult(int requestCode, Bundle bundle) {
        if (bundle != null) {
            // Request code 1 with result 0 reloads from page 0; any other combination goes to the
            // superclass, and a null bundle is ignored.
            int success = bundle.getInt("result code");
            if (requestCode != 1 || success != 0) {
                super.onReceiveResult(requestCode, bundle);
            } else {
                this.page = 0;
                queryRecords(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 交易记录重新进入是否需要密码验证
        if (BeanConstants.mTransRecordChcek && PrivacyProtectionCheck.getInstance().isChecked(this.mAct)) {
            PrivacyProtectionCheck.getInstance().checkPwdActivity(this.mAct, 16L);
            finish();
        }
    }
}
