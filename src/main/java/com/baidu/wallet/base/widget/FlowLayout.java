package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.wallet.home.ui.widget.GridLayout;

/**
 * 充值页的面额格子：首页的等宽格子（GridLayout），每行 horizontalChildNum 个，格子至少 childViewHeight 高；
 * 末行的空格不着色。
 */
public class FlowLayout extends GridLayout {

    private int childViewHeight;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
    }

    public void setHorizontalChildNum(int num) {
        setColumnCount(num);
    }

    public void setChildViewHeight(int height) {
        childViewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setMinimumHeight(childViewHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
