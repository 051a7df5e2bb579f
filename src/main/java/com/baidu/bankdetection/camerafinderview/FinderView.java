/*
 * Base frame drawer for CameraFinderView. draw does nothing until a CameraManager is set; then it
 * works out the frame rectangle from the camera's card framing rect if needed, clips the canvas to
 * it, and draws an optional bitmap and the frame drawable. It then calls an empty overlay hook for
 * subclasses and asks the host to draw again 60 ms later. setRectEmpty clears the rectangle so the
 * next draw computes it again.
 */
package com.baidu.bankdetection.camerafinderview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.bankdetection.camera.CameraManager;

/**
 * <li>提供卡框界面 该类，作为FinderView的基类。
 */
public class FinderView {

    /**
     * Read once in the constructor; when true, updateFramingRect swaps the x and y coordinates of
     * the camera's rect.
     */
    protected final boolean cameraPortrait;

    CameraManager cameraManager;

    View hostView;

    Bitmap bitmap;

    /**
     * 侧边操作文本
     */
    View scanTipView;

    /**
     * Rectangle of the target bounds within overlay area.
     */
    Rect framingRect = new Rect();

    Context context;

    Drawable frameDrawable;

    public FinderView(Context context) {
        this.context = context;

        frameDrawable = context.getResources().getDrawable(ResUtils.drawable(context, "wallet_bankdetection_card_detection_default_frame"));

        cameraPortrait = CameraManager.supportCameraPortrait();
    }

    public void setRectEmpty() {
        if (null != this.framingRect) {
            this.framingRect.setEmpty();
        }
        if (null != this.hostView) {
            this.hostView.invalidate();
        }
    }

    /**
     * Draw callback.
     */
    public void draw(Canvas canvas) {
        if (null != cameraManager) {

            // Empty means the rect was never computed or was cleared by setRectEmpty. If the
            // camera returns no rect, it stays empty and the lookup is retried on every frame.
            if (framingRect.isEmpty()) {
                updateFramingRect();
            }
            drawClippedBackground(canvas);

            drawFrame(canvas);
            drawOverlay(canvas);
            if (null != hostView) {
                // Each draw schedules the next one, so redraws repeat about every 60 ms while a
                // host is attached and a camera manager is set.
                hostView.postInvalidateDelayed(60L);
            }
        }
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setHostView(View view) {
        this.hostView = view;
    }

    /**
     * 加载背景图片
     */
    @Deprecated
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (null != this.hostView) {
            this.hostView.invalidate();
        }
    }

    public void setScanTipView(View scanTipView) {
        this.scanTipView = scanTipView;
    }

    /**
     * 识卡框的范围
     */
    protected void updateFramingRect() {
        if (cameraManager == null) {
            return;
        }
        Rect frame = framingRect;
        if (frame.isEmpty()) {
            Point screenResolution = cameraManager.getScreenResolution();
            Rect framingRectForPortrait = cameraManager.getFramingRectForCard(screenResolution);

            if (framingRectForPortrait == null) {
                return;
            }
            // When flipped, a rect with left 10, top 20, right 110, bottom 70 becomes left 20, top
            // 10, right 70, bottom 110.
            boolean isPortraitFlip = cameraPortrait;
            if (isPortraitFlip) {
                frame.set(framingRectForPortrait.top, framingRectForPortrait.left, framingRectForPortrait.bottom, framingRectForPortrait.right);
            } else {
                frame.set(framingRectForPortrait);
            }
        }
    }

    // 绘制识卡框
    protected void drawFrame(Canvas canvas) {
        Rect frame = framingRect;

        if (frameDrawable != null) {
            frameDrawable.setBounds(frame);
            frameDrawable.draw(canvas);
        }
    }

    // 画识卡框覆盖层
    protected void drawOverlay(Canvas canvas) {

    }

    /**
     * 裁剪到识卡框范围并绘制背景图片
     */
    protected void drawClippedBackground(Canvas canvas) {

        Path areaPath = new Path();

        Rect frameClip = framingRect;
        // The clip is never restored in draw, so drawFrame and drawOverlay also paint only inside
        // the frame.
        canvas.clipRect(frameClip, Region.Op.INTERSECT);
        canvas.drawColor(0xffffff, PorterDuff.Mode.SRC_IN);

        if (null != bitmap) {
            // A null source rect scales the whole bitmap to fill the frame.
            canvas.drawBitmap(bitmap, null, frameClip, null);
        }
    }
}
