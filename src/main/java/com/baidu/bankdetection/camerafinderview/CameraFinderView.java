/*
 * A View shell that passes drawing, the camera manager and rect resets to a FinderView set through
 * setFindView. Without one, it draws as a plain View and the other calls do nothing.
 */
package com.baidu.bankdetection.camerafinderview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bankdetection.camera.CameraManager;

/**
 * <li>此类是相机识图、识卡预览界面的框View.
 * <li>CameraFinderView只是提供一个View的外壳, 具体的功能都放在具体的FinderView上.
 */
public final class CameraFinderView extends View {

    private FinderView finderView;

    public CameraFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setCameraManager(CameraManager cameraManager) {
        if (this.finderView != null) {
            this.finderView.setCameraManager(cameraManager);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.finderView != null) {
            this.finderView.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setRectEmpty() {
        if (this.finderView != null) {
            this.finderView.setRectEmpty();
        }
    }

    public FinderView getFinderViewBase() {
        return finderView;
    }

    /**
     * 设置具体的FinderView, 用{@link CameraFinderView#getFinderViewBase()} 获取
     */
    public void setFindView(FinderView view) {
        // Setting the host lets the FinderView invalidate this view and schedule its own redraws;
        // null removes the delegate.
        this.finderView = view;
        if (null != this.finderView) {
            this.finderView.setHostView(this);
        }
    }
}
