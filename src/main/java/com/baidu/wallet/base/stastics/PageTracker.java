/*
 * Builds the session's page list. onPageStart stamps the page's start time, and the first call
 * also stamps the session's start. onPageEnd appends the page with its duration and gives DataCore
 * the whole session as a JSON string. setPendingPages replaces the list, so pages already sent
 * drop out. The methods that change the list lock the single instance.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本次会话的页面访问：页面进入时记下时间，离开时把页面加进会话交给 DataCore。
 * 日志发出后，会话里只留下还没发出的页面。
 */
final class PageTracker {

    private static final PageTracker instance = new PageTracker();

    private long sessionStartTime;
    private long pageStartTime;
    private JSONArray pages = new JSONArray();

    private PageTracker() {
    }

    static PageTracker getInstance() {
        return instance;
    }

    long getPageStartTime() {
        return pageStartTime;
    }

    /**
     * Keeps only the pages not yet sent, a JSON array.
     */
    synchronized void setPendingPages(String pendingPages) {
        // Any text that does not parse leaves an empty list rather than the previous one.
        try {
            pages = new JSONArray(pendingPages);
        } catch (JSONException e) {
            pages = new JSONArray();
        }
    }

    synchronized void onPageStart() {
        pageStartTime = System.currentTimeMillis();
        // Only the first page sets the session start, so every later page in this run shares it.
        if (sessionStartTime == 0) {
            sessionStartTime = pageStartTime;
        }
    }

    void onPageEnd(Context context, String pageName) {
        String session;
        synchronized (this) {
            long now = System.currentTimeMillis();
            try {
                // A page started at 10000 ms and ended at 12500 ms is stored with dim_page_st_time
                // 10000 and dim_page_dur 2500.
                pages.put(new JSONObject().put("dim_page_name", pageName).put("dim_page_st_time", pageStartTime)
                        .put("dim_page_dur", now - pageStartTime));
                session = new JSONObject().put("dim_sess_st_time", sessionStartTime).put("dim_sess_pv", pages)
                        .toString();
            } catch (JSONException e) {
                LogUtil.d("wallet_stastics", "onPageEnd " + e);
                return;
            }
        }
        // Runs outside the lock, so DataCore's flush does not hold up the tracker. Because session
        // is a string snapshot, later changes to pages do not alter what was handed over.
        DataCore.getInstance().putSessionWithFlush(context, session);
    }
}
