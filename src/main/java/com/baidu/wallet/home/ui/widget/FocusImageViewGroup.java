/*
 * Shows one full-size network image per item, one at a time, by making every other child GONE.
 * setFocusConfigInfo rebuilds the children, shows the first image and, when there are two or more
 * items, starts a runnable that moves to the next image every INTERVAL milliseconds and then posts
 * itself again. Each change of image is reported to the listener. The runnable is removed before
 * every rebuild and when the view leaves its window.
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.home.datamodel.HomeCfgResponseVip;

/**
 * 横幅轮播：每项一张图，一次显示一张，每 4 秒换下一张并告诉焦点监听者当前位置。
 */
public class FocusImageViewGroup extends FrameLayout {

    /**
     * Told the position of the banner now shown.
     */
    public interface OnFocusListener {
        void onFocus(int position);
    }

    private static final long INTERVAL = 4000;

    private OnFocusListener focusListener;
    private int focused;

    /**
     * Runs on this view's handler and moves forward with wrap-around, then posts itself again, so
     * it keeps running until removeCallbacks stops it. With 3 images and focused at 2, (2 + 1) % 3
     * gives 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            focus((focused + 1) % getChildCount());
            postDelayed(this, INTERVAL);
        }
    };

    public FocusImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusConfigInfo(HomeCfgResponseVip.Item[] items, String prefix) {
        // Stops any rotation already running, so a second call never leaves two timers stepping
        // through the same images.
        removeCallbacks(next);
        removeAllViews();
        for (HomeCfgResponseVip.Item item : items) {
            NetImageView image = new NetImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(ResUtils.drawable(getContext(), "wallet_home_img_logo"));
            image.setImageUrl((prefix == null ? "" : prefix) + item.logo);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // This runs even with no items, in which case the listener is still told position 0.
        focus(0);
        // One image is never rotated, so the timer is only started for two or more.
        if (items.length > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    public void setCurrFocusImagePos(OnFocusListener listener) {
        // Only later changes of image reach the new listener; it is not told which position is
        // showing now.
        focusListener = listener;
    }

    private void focus(int position) {
        focused = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        if (focusListener != null) {
            focusListener.onFocus(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step, so the rotation stops while the view is off screen.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
