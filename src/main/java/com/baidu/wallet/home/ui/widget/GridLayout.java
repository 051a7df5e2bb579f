package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 等宽格子：子视图按列数逐行排开，格间留出的间距露出背景色（即分隔线），末行空格填 emptyAreaColor。
 */
public class GridLayout extends ViewGroup {

    private int columnCount = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private final Paint emptyPaint = new Paint();

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setColumnCount(int count) {
        columnCount = count;
        requestLayout();
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setEmptyAreaColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    private int cellWidth() {
        return (getMeasuredWidth() - horizontalSpacing * (columnCount - 1)) / columnCount;
    }

    private int rowHeight(int row) {
        int height = 0;
        for (int i = row * columnCount; i < Math.min(getChildCount(), (row + 1) * columnCount); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - horizontalSpacing * (columnCount - 1)) / columnCount;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int rows = (getChildCount() + columnCount - 1) / columnCount;
        int height = 0;
        for (int row = 0; row < rows; row++) {
            height += rowHeight(row) + (row > 0 ? verticalSpacing : 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellWidth();
        int top = 0;
        for (int row = 0; row * columnCount < getChildCount(); row++) {
            int height = rowHeight(row);
            for (int col = 0; col < columnCount && row * columnCount + col < getChildCount(); col++) {
                View child = getChildAt(row * columnCount + col);
                int left = col * (cell + horizontalSpacing);
                child.layout(left, top, left + cell, top + height);
            }
            top += height + verticalSpacing;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        if (count % columnCount == 0) {
            return;
        }
        View last = getChildAt(count - 1);
        int cell = cellWidth();
        for (int col = count % columnCount; col < columnCount; col++) {
            int left = col * (cell + horizontalSpacing);
            canvas.drawRect(left, last.getTop(), left + cell, last.getBottom(), emptyPaint);
        }
    }
}
