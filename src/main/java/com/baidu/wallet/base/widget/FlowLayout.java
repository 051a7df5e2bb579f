/*
 * Lays children out as a grid of equal cells, horizontalChildNum to a row, with padding around and
 * spacing between cells. Measuring fixes the cell width from the available width. If no child
 * height is set, the children are measured twice, first to find the tallest and then at that
 * height. Layout reuses the cell size stored during measuring, so it must follow onMeasure.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 等宽格子：每行 horizontalChildNum 个，格子间留出水平、垂直间距；格子高度为 childViewHeight，未设时取最高的格子。
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int horizontalChildNum = 1;
    private int childViewHeight;
    private int cellWidth;
    private int cellHeight;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setHorizontalChildNum(int num) {
        horizontalChildNum = num;
        requestLayout();
    }

    public void setChildViewHeight(int height) {
        childViewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1000, no padding, spacing 20 and 3 per row give (1000 - 40) / 3 = 320.
        // The max keeps the width from going negative.
        cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()
                - horizontalSpacing * (horizontalChildNum - 1)) / horizontalChildNum);
        cellHeight = childViewHeight;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With a fixed height each cell is exact; otherwise the child is measured unspecified
            // to get its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), childViewHeight > 0
                    ? MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        // Runs only without a fixed height, and re-measures every cell at the tallest height so
        // that all cells match.
        for (int i = 0; childViewHeight <= 0 && i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Rounds up: 7 children at 3 per row need 3 rows, and the height adds spacing only between
        // rows.
        int rows = (count + horizontalChildNum - 1) / horizontalChildNum;
        setMeasuredDimension(width, getPaddingTop() + getPaddingBottom()
                + (rows == 0 ? 0 : rows * cellHeight + (rows - 1) * verticalSpacing));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Example: child 4 at 3 per row sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % horizontalChildNum) * (cellWidth + horizontalSpacing);
            int top = getPaddingTop() + (i / horizontalChildNum) * (cellHeight + verticalSpacing);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
