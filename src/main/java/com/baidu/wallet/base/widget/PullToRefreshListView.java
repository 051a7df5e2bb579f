/*
 * Vertical layout of a header line, a ListView that takes the remaining height, and a footer line.
 * Touches are watched before the list sees them: a drag down from the top beyond a threshold,
 * released, starts a refresh. Scrolling the last row into view loads the next page. The refreshing
 * and loading flags keep at most one request going until the matching onPull...RefreshComplete
 * resets them.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 列表：在顶端下拉松开即刷新，滚到最后一行即加载下一页。上方一行显示下拉提示和
 * 上次更新时间，下方一行显示加载中。
 */
public class PullToRefreshListView extends LinearLayout {

    /**
     * Pull down asks for the first page again, scrolling to the end for the next one.
     */
    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final ListView listView;
    private final TextView header;
    private final TextView footer;
    /**
     * The drag that must be passed before release refreshes: 60 dp, for example 180 px at density
     * 3.
     */
    private final int pullDistance;
    private OnRefreshListener listener;
    private boolean pullRefreshEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    /**
     * Set from release until onPullDownRefreshComplete; it blocks new pulls and page loads.
     */
    private boolean refreshing;
    /**
     * Set from a page load until onPullUpRefreshComplete.
     */
    private boolean loading;
    private String lastUpdatedLabel = "";
    /**
     * Y of the last ACTION_DOWN; later moves are measured from it.
     */
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = DisplayUtils.dip2px(context, 60);
        header = line(context);
        listView = new ListView(context);
        footer = line(context);
        footer.setText(ResUtils.getString(context, "wallet_base_pull_loading"));
        addView(header);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Example: 20 rows, first visible 15, 5 visible: 15 + 5 >= 20, so loadMore runs.
                // onScroll fires repeatedly, and loadMore's flags keep it to one request.
                if (scrollLoadEnabled && total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
    }

    private static TextView line(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 20, 0, 20);
        text.setVisibility(GONE);
        return text;
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Pulling up at the end: the lists here load the next page by scrolling to it, so it stays off.
     */
    public void setPullLoadEnabled(boolean enabled) {
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(String label) {
        lastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void loadMore() {
        // No load during another load or a refresh, after setHasMoreData(false), or without a
        // listener.
        if (!loading && !refreshing && hasMoreData && listener != null) {
            loading = true;
            footer.setVisibility(VISIBLE);
            listener.onPullUpToRefresh();
        }
    }

    private void showHeader(String state) {
        header.setText(ResUtils.getString(getContext(), state)
                + (lastUpdatedLabel.length() > 0 ? "\n" + lastUpdatedLabel : ""));
        header.setVisibility(VISIBLE);
    }

    private boolean atTop() {
        View first = listView.getChildAt(0);
        // An empty list counts as at the top; otherwise the first row must be fully in view.
        return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // A drag counts only with pull enabled, no refresh running, downward motion, and the list
        // at its top.
        boolean pullingDown = pullRefreshEnabled && !refreshing && dy > 0 && atTop();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullingDown) {
            // Example: with a 180 px threshold, a 100 px drag shows the pull hint and a 200 px
            // drag shows the release hint.
            showHeader(dy > pullDistance ? "wallet_base_pull_release" : "wallet_base_pull_down");
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullingDown && dy > pullDistance
                && listener != null) {
            // Set before the listener call, so touches during the request cannot start a second
            // refresh.
            refreshing = true;
            showHeader("wallet_base_pull_refreshing");
            listener.onPullDownToRefresh();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing) {
            header.setVisibility(GONE);
        }
        // The event always goes on to the list as well, so it still scrolls while the header
        // shows.
        return super.dispatchTouchEvent(ev);
    }
}
