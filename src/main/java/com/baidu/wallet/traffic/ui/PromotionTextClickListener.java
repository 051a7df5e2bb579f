/*
 * Behaves exactly like the image handler and opens the same promotion url when the text is tapped.
 */
package com.baidu.wallet.traffic.ui;

import com.baidu.wallet.fastpay.datamodel.GetTrafficFaceResponse;

/**
 * 点活动文字：打开活动页。
 */
final class PromotionTextClickListener extends PromotionImageClickListener {

    PromotionTextClickListener(TrafficFragment fragment, GetTrafficFaceResponse.ContentDto promotion) {
        super(fragment, promotion);
    }
}
