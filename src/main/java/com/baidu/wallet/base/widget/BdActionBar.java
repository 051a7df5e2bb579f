/*
 * A title bar that inflates its own layout into itself, finds each part by resource name through
 * ResUtils, and exposes setters for the title, the safe tip, the left zone, the bottom separator
 * and the right zone. The right zone shows either an icon or a text button, and choosing one hides
 * the other. Visibility of the whole right zone is set on its container, while enabled state is
 * set on the container and both children. Click listeners sit on the container, the text, or both,
 * depending on the setter used.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 标题栏：左侧返回区、居中标题（下方可有安全提示）、右侧区（图标或文字按钮）。
 */
public class BdActionBar extends RelativeLayout {

    private TextView leftZone;
    private TextView titleView;
    private TextView safeTipView;
    private View rightZone;
    private ImageView rightImg;
    private TextView rightText;
    private View bottomSeparator;

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout. Each
        // lookup below needs its id in that layout; otherwise findViewById returns null and the
        // setters using that view throw.
        LayoutInflater.from(context).inflate(ResUtils.layout(context, "wallet_base_action_bar"), this, true);
        leftZone = (TextView) findViewById(ResUtils.id(context, "bdactionbar_left_zone"));
        titleView = (TextView) findViewById(ResUtils.id(context, "bdactionbar_title"));
        safeTipView = (TextView) findViewById(ResUtils.id(context, "bdactionbar_safe_tip"));
        rightZone = findViewById(ResUtils.id(context, "bdactionbar_right_zone"));
        rightImg = (ImageView) findViewById(ResUtils.id(context, "bdactionbar_right_img"));
        rightText = (TextView) findViewById(ResUtils.id(context, "bdactionbar_right_text"));
        bottomSeparator = findViewById(ResUtils.id(context, "bdactionbar_separator"));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Returns the text as shown, so a title set by resource id comes back as the resolved string.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setLeftZoneOnClickListener(View.OnClickListener listener) {
        leftZone.setOnClickListener(listener);
    }

    public void hideLeftZone() {
        leftZone.setVisibility(View.GONE);
    }

    public View getRightZoneView() {
        return rightZone;
    }

    public void setTitleCenterSafeTipText(String tip) {
        safeTipView.setText(tip);
        // A null or empty tip uses GONE, so no blank line is left under the title.
        safeTipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setBottomSeperatorvisible(boolean visible) {
        bottomSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The right zone as a text button.
     */
    public void setRightImgZone2NotifyText(String text) {
        rightText.setText(text);
        // Showing the text and hiding the icon in the same call keeps exactly one right control
        // visible.
        rightText.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
    }

    public void setRightImgZone2NotifyTextBg(int drawableId) {
        // Sets only the background; the text and its visibility are left as they are.
        rightText.setBackgroundResource(drawableId);
    }

    public void setRightImgZone2NotifyVisibility(int visibility) {
        // Affects only the text, not the container. setRightImgZone2Visibility is the one that
        // hides the whole zone.
        rightText.setVisibility(visibility);
    }

    public void setRightImgZone2NotifyClickListener(View.OnClickListener listener) {
        // Replaces the text's listener only. A later setRightImgZone2OnClickListener overwrites
        // it.
        rightText.setOnClickListener(listener);
    }

    public void setRightImgZone2OnClickListener(View.OnClickListener listener) {
        // The listener goes on both the container and the text, so a tap on either one calls it.
        rightZone.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    /**
     * The right zone as an icon button.
     */
    public void setRightImgZone2Src(int drawableId) {
        rightImg.setImageResource(drawableId);
        // Showing the icon and hiding the text together is the mirror of
        // setRightImgZone2NotifyText.
        rightImg.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    public void setRightImgZone2Visibility(int visibility) {
        // Hides or shows the icon and the text together, using View's visibility constants.
        rightZone.setVisibility(visibility);
    }

    public void setRightImgZone2Enable(boolean enabled) {
        // Enabled is set on each of the three views because a parent's enabled state is not passed
        // down to its children.
        rightZone.setEnabled(enabled);
        rightImg.setEnabled(enabled);
        rightText.setEnabled(enabled);
    }
}
