/*
 * At the start of each gesture, asks the registered ScrollView to stop intercepting, so drags
 * inside the list scroll the list rather than the page. Without setScrollView it behaves as a
 * plain ListView.
 */
package com.baidu.wallet.traffic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的列表：按下时不让外面的 ScrollView 抢走滑动。
 */
public class InnerListView extends ListView {

    private ScrollView scrollView;

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
