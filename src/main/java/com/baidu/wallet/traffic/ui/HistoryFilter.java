/*
 * Does no work off the main thread. performFiltering returns empty results whatever the prefix is,
 * and publishResults only reports the adapter's current count and redraws the list.
 */
package com.baidu.wallet.traffic.ui;

import android.widget.Filter;

/**
 * 号码下拉的过滤：匹配的历史号码已由号码输入（PhoneTextWatcher）放进页面的列表，这里只在主线程上报出条数并刷新。
 */
final class HistoryFilter extends Filter {

    private final TrafficFragment.HistoryAdapter adapter;

    HistoryFilter(TrafficFragment.HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        return new FilterResults();
    }

    @Override
    protected void publishResults(CharSequence prefix, FilterResults results) {
        results.count = adapter.getCount();
        adapter.notifyDataSetChanged();
    }
}
