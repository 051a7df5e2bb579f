/*
 * A plan row built in code: a vertical column of text lines takes the spare width, and a buy
 * button sits to its right. Each setter shows its line only when given non-empty text, so unset
 * items take no space. The buy click is passed to the caller's listener.
 */
package com.baidu.wallet.fastpay.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 一个流量包：实付价、划掉的原价、使用范围、有效期、优惠说明和“购买”按钮；没有的项不显示。
 */
public class FastPayTrafficInfoView extends LinearLayout {

    private final TextView actualPrice;
    private final TextView originalPrice;
    private final TextView useProvince;
    private final TextView usePeriod;
    private final TextView discountInfo;
    private final TextView huiDes;
    private final Button buy;

    public FastPayTrafficInfoView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp converted to pixels, used on all four sides.
        int padding = DisplayUtils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        // Lines stack in the order they are created here: actual price, original price, scope,
        // period, then the two discount lines.
        actualPrice = line(info, "bd_wallet_fp_text_error");
        originalPrice = line(info, "bd_wallet_text_gray");
        // ORed into the existing flags, so the strike-through is added without clearing the
        // others.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        useProvince = line(info, "bd_wallet_fp_txt_default");
        usePeriod = line(info, "bd_wallet_text_gray");
        discountInfo = line(info, "ebpay_red");
        huiDes = line(info, "ebpay_red");
        // Zero width with weight 1 lets the text column fill what the button leaves.
        addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buy = new Button(context);
        buy.setText("购买");
        addView(buy);
    }

    /**
     * Each line starts GONE, so it takes no space until show gives it text.
     */
    private static TextView line(LinearLayout parent, String color) {
        TextView line = new TextView(parent.getContext());
        line.setTextColor(ResUtils.getColor(parent.getContext(), color));
        line.setVisibility(GONE);
        parent.addView(line);
        return line;
    }

    private static void show(TextView line, String text) {
        line.setText(text);
        // Null and "" both hide the line; the text is still set, so it never keeps stale text.
        line.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setActualPrice(String text) {
        show(actualPrice, text);
    }

    public void setOriginalPrice(String text) {
        show(originalPrice, text);
    }

    public void setUseProvince(String text) {
        show(useProvince, text);
    }

    public void setUsePeriod(String text) {
        show(usePeriod, text);
    }

    public void setDiscountInfo(String text) {
        show(discountInfo, text);
    }

    public void setHuiDes(String text) {
        show(huiDes, text);
    }

    public void setOnBuyClickListener(OnClickListener listener) {
        // Replaces any earlier listener, since a view holds one click listener.
        buy.setOnClickListener(listener);
    }
}
