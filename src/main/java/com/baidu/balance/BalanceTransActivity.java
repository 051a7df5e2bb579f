/*
 * Shows balance transaction records as a paged pull-to-refresh list. queryRecords requests the
 * page at currentPage through a history bean. handleResponse appends that page's account_info to
 * records, advances currentPage, and tells the list whether total_count has been reached. Failures
 * set loadState to 1 for not-logged-in (5003) or 2 for a first-page error, and showEmptyState
 * picks the empty view's text and button label from it. records and expandedPositions are shared
 * with HistoryAdapter, and the refresh, empty-click, item-click and login listeners all receive
 * this activity.
 */
package com.baidu.balance;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.beans.BalanceHistoryBean;
import com.baidu.balance.datamodel.BalanceTransResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.PullToRefreshListView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 余额交易记录页面
 */
public class BalanceTransActivity extends PluginBeanActivity {

    private PullToRefreshListView pullRefreshListView;

    private ListView listView;

    private View emptyView;

    private HistoryAdapter adapter;

    /**
     * Untyped list of AccountInfo that the adapter casts on read. onCreate creates it before the
     * first query, and showEmptyState and handleResponse assume it is non-null.
     */
    private List records;

    /**
     * Index of the next page to request. At 0 a response replaces the list instead of appending.
     * It advances only on a non-empty response.
     */
    int currentPage = 0;

    /**
     * 0 means normal or no records, 1 means not logged in, 2 means load error; showEmptyState
     * chooses its texts from this.
     */
    int loadState = 0;

    /**
     * Set by queryRecords; onCreate creates records and starts a query only while it is false.
     */
    private boolean loading = false;

    /**
     * Positions whose remark the adapter shows on several lines; it is cleared when page 0
     * reloads.
     */
    Set expandedPositions;

    /**
     * Formats the "last updated" time on the refresh header with month, day, hour and minute.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    private void initViews() {

        pullRefreshListView = (PullToRefreshListView) findViewById(ResUtils.id(mAct, "bd_wallet_pull_up_view"));

        // Pull-down refresh is on and pull-up loading is off, but scrolling to the bottom still
        // triggers loading of more pages.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setPullRefreshEnabled(true);
        pullRefreshListView.setScrollLoadEnabled(true);

        listView = pullRefreshListView.getRefreshableView();

        listView.setBackgroundColor(ResUtils.getColor(mAct, "bd_wallet_white"));
        listView.setAlwaysDrawnWithCacheEnabled(true);
        listView.setCacheColorHint(ResUtils.getColor(mAct, "bd_wallet_white"));
        listView.setDivider(new ColorDrawable(ResUtils.getColor(mAct, "wallet_base_window_bg")));
        listView.setDividerHeight(DisplayUtils.dip2px(mAct, 1f));
        listView.setFadingEdgeLength(0);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // setOverScrollMode needs API level 9 or later.
        if (Build.VERSION.SDK_INT >= 9) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        emptyView = findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));

        // The same button retries, logs in or goes back; showEmptyState relabels it by loadState.
        emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_do")).setOnClickListener(new BalanceTransEmptyClickListener(this));

        adapter = new HistoryAdapter(listView);

        listView.setAdapter(adapter);

        // The refresh listener gets this activity so it can drive queryRecords and currentPage.
        pullRefreshListView.setOnRefreshListener(new BalanceTransRefreshListener(this));

        listView.setOnItemClickListener(new BalanceTransItemClickListener(this));
    }

    private void showEmptyState(String errMsg) {

        if (emptyView != null && getActivity() != null) {
            // Every call in this class passes null, so the error case shows the default load-error
            // text.
            if (loadState == 2) {

                TextView textView = (TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip"));
                textView.setText(TextUtils.isEmpty(errMsg) ? ResUtils.getString(getActivity(), "bd_wallet_load_error")
                        : errMsg);

                Button button = (Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"));
                button.setText(ResUtils.getString(getActivity(), "bd_wallet_reload"));
            } else if (loadState == 1) {

                TextView textView = (TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip"));
                textView.setText(ResUtils.getString(getActivity(), "bd_wallet_not_login"));

                Button button = (Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"));
                button.setText(ResUtils.getString(getActivity(), "bd_wallet_login_now"));
            } else {

                TextView textView = (TextView) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_error_tip"));
                textView.setText(ResUtils.getString(getActivity(), "bd_wallet_no_record"));

                Button button = (Button) emptyView.findViewById(ResUtils.id(getActivity(), "bd_wallet_do"));
                button.setText(ResUtils.getString(getActivity(), "bd_wallet_back"));
            }

            emptyView.setVisibility(View.VISIBLE);

            // Empties the shared list so no old rows show behind the empty view.
            records.clear();
            adapter.notifyDataSetChanged();
        }
    }

    void queryRecords(boolean showProcessDialog) {

        // Skips the request when the activity is gone.
        if (getActivity() != null) {

            LogUtil.d("BDWalletContentFragement. queryRecords. curr page = " + currentPage);

            if (showProcessDialog) {

                // The dialog is dismissed at the start of handleResponse or handleFailure.
                GlobalUtils.safeShowDialog(getActivity(), DIALOG_WAIT_S1, "");
            }

            loading = true;

            BalanceHistoryBean historyBean = (BalanceHistoryBean) BalanceBeanFactory.getInstance().getBean(mAct,
                    BalanceBeanFactory.BEAN_ID_BALANCE_HISTORY, "BalanceTransActivity");

            // The bean requests the page currentPage points at; handleResponse advances it
            // afterwards.
            historyBean.setPageIndex(currentPage);

            historyBean.setResponseCallback(this);

            historyBean.execBean();
        }
    }

    final void login(boolean showLoginFirst) {

        if (getActivity() != null) {

            // The login result is handled by BalanceTransLoginListener, which holds this activity.
            BaiduWallet.getInstance().login(new BalanceTransLoginListener(this));
        }
    }

    private void hideEmptyView() {

        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void handleFailure(int requestType, int errType, String errMsg) {

        super.handleFailure(requestType, errType, errMsg);

        GlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S1);

        // For 5003 the empty view first offers login. If the wallet still reports a session, the
        // code also reports the error, logs out, shows the message and closes the screen.
        if (errType == 5003) {

            loadState = 1;

            showEmptyState(null);

            if (BaiduWallet.getInstance().isLogin()) {
                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(getActivity().getApplicationContext()).logout();

                if (!TextUtils.isEmpty(errMsg)) {
                    GlobalUtils.toast(getActivity(), errMsg);
                }
                finish();
            }
        } else {
            // A first-page failure shows the error empty view and ends the pull-down. A later-page
            // failure only ends the pull-up and keeps the loaded records.
            if (currentPage == 0) {

                loadState = 2;
                showEmptyState(null);
                pullRefreshListView.onPullDownRefreshComplete();
            } else {
                pullRefreshListView.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void handleResponse(int requestType, Object response, String msg) {

        GlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S1);

        // 刷新
        Date now = Calendar.getInstance().getTime();
        pullRefreshListView.setLastUpdatedLabel(String.format(ResUtils.getString(mAct, "bd_wallet_refresh_time"),
                timeFormat.format(now)));
        // Both completion calls are made, since the request may have come from either gesture.
        pullRefreshListView.onPullUpRefreshComplete();
        pullRefreshListView.onPullDownRefreshComplete();

        BalanceTransResponse resp = (BalanceTransResponse) response;
        // Reset before the checks, so an empty first page shows the no-record text.
        loadState = 0;

        if (resp != null && resp.account_info != null && resp.account_info.length > 0) {

            // A first-page response replaces earlier rows and expansion state, for example after a
            // pull-down refresh.
            if (currentPage == 0) {

                records.clear();
                expandedPositions.clear();
            }

            currentPage++;
            records.addAll(Arrays.asList(resp.account_info));
            LogUtil.d("queryRecords. handleMessage. list size = " + records.size());
            adapter.notifyDataSetChanged();

            // For example, 20 records loaded with total_count 45 allows more loading; at 45
            // loading stops.
            pullRefreshListView.setHasMoreData(records.size() < resp.total_count);

            hideEmptyView();
        } else {

            LogUtil.d("queryRecords. handleMessage. 没有交易记录");

            // An empty later page leaves the rows already loaded in place.
            if (currentPage == 0) {

                showEmptyState(null);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_balance_trans"));
        initActionBar("wallet_balance_history");

        // Created before initViews so the adapter never sees a null set.
        expandedPositions = new HashSet();

        initViews();

        if (!loading) {

            records = new ArrayList();
            queryRecords(true);
        }
    }

    @Override
    public void onDestroy() {

        // Releases the beans created under this tag in queryRecords.
        BeanManager.getInstance().removeAllBeans("BalanceTransActivity");
        super.onDestroy();
    }

    private final class HistoryAdapter extends BaseAdapter {

        private final LayoutInflater inflater = LayoutInflater.from(mAct);

        private HistoryAdapter(ListView listView) {
        }

        public BalanceTransResponse.AccountInfo getAccountInfo(int index) {
            // Casts the raw list element; each element comes from an account_info array.
            return (BalanceTransResponse.AccountInfo) records.get(index);
        }

        @Override
        public int getCount() {

            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return getAccountInfo(position);
        }

        @Override
        public long getItemId(int position) {

            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row gets its views found once and stored in the tag; reused rows read them
            // back from the tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(ResUtils.layout(mAct, "wallet_balance_trans_item"), null);
                holder.goodsName = (TextView) convertView.findViewById(ResUtils.id(mAct, "bd_wallet_goods_name"));
                holder.transTime = (TextView) convertView.findViewById(ResUtils.id(mAct, "bd_wallet_trans_time"));
                holder.amount = (TextView) convertView.findViewById(ResUtils.id(mAct, "bd_wallet_trans_amount"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BalanceTransResponse.AccountInfo accountInfo = getAccountInfo(position);

            holder.amount.setText(String.format(ResUtils.getString(mAct, "bd_wallet_yuan"), accountInfo.amount));
            holder.transTime.setText(accountInfo.mCreateTime);
            // Integer.valueOf boxes the position to match the set's elements. Rows outside the set
            // stay single-line.
            holder.goodsName.setSingleLine(!expandedPositions.contains(Integer.valueOf(position)));
            holder.goodsName.setText(accountInfo.remark);

            return convertView;
        }
    }

    /**
     * Caches a row's three text views so getView can skip repeated findViewById calls.
     */
    class ViewHolder {

        TextView goodsName;

        private TextView transTime;

        private TextView amount;

        private ViewHolder() {
        }
    }
}
