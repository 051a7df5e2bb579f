/*
 * Builds on FlowLayout with a fixed number of columns. When the last row is short, onDraw paints
 * its unused cells in emptyAreaColor. The constructor calls setWillNotDraw(false) because without
 * it this ViewGroup's onDraw would not run.
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.wallet.base.widget.FlowLayout;

/**
 * 等宽格子（每行 columnCount 格）：格间留出的间距露出背景色（即分隔线），末行空格填 emptyAreaColor。
 */
public class GridLayout extends FlowLayout {

    private int columnCount = 1;
    private int horizontalSpacing;
    private final Paint emptyPaint = new Paint();

    public GridLayout(Context context) {
        super(context, null);
        setWillNotDraw(false);
    }

    public void setColumnCount(int count) {
        columnCount = count;
        setHorizontalChildNum(count);
    }

    @Override
    public void setHorizontalSpacing(int spacing) {
        // A copy is kept here because onDraw needs the spacing to place the empty cells.
        horizontalSpacing = spacing;
        super.setHorizontalSpacing(spacing);
    }

    public void setEmptyAreaColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        // A full last row, or no children at all, leaves nothing to paint.
        if (count % columnCount == 0) {
            return;
        }
        View last = getChildAt(count - 1);
        // With 7 children and 3 columns, 7 % 3 = 1, so cells 1 and 2 of the last row are painted.
        // Each cell borrows the last child's width, top and bottom, so the cells must all have the
        // same size.
        for (int col = count % columnCount; col < columnCount; col++) {
            int left = getPaddingLeft() + col * (last.getWidth() + horizontalSpacing);
            canvas.drawRect(left, last.getTop(), left + last.getWidth(), last.getBottom(), emptyPaint);
        }
    }
}
