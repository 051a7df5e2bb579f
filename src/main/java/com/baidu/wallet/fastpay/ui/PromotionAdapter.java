/*
 * Builds the view for the promotion strip from a PromotionInfoResponse.
 */
package com.baidu.wallet.fastpay.ui;

import android.app.Activity;
import android.content.Context;

import com.baidu.wallet.base.widget.compromtion.CommonPromotionView;
import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;

/**
 * 话费充值的活动条：显示活动文字。
 */
public class PromotionAdapter {

    private final PromotionInfoResponse promotion;

    /**
     * The activity is not kept; only the promotion is stored.
     */
    public PromotionAdapter(Activity activity, PromotionInfoResponse promotion) {
        this.promotion = promotion;
    }

    public CommonPromotionView createAdapterView(Context context) {
        CommonPromotionView view = new CommonPromotionView(context);
        // The text is read once, when the view is built, so later changes to the promotion need a
        // new view.
        view.setText(promotion.promotion_txt);
        return view;
    }
}
