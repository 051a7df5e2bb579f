/*
 * Maps an order state to a text color resource, looked up through the context kept from
 * construction; each call resolves the color again.
 */
package com.baidu.wallet.personal.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 交易状态的颜色：等用户处理的（待付款 1、待收款 9）为蓝，已关闭（5）为灰，其余为深色。
 */
public class OrderStateColors {

    private final Context context;

    public OrderStateColors(Context context) {
        this.context = context;
    }

    /**
     * State 1 or 9 gives the blue resource and 5 gives the gray one; any other value, such as 0 or
     * 3, gives the dark one.
     */
    public int getStateColor(int orderType, int state) {
        return ResUtils.getColor(context, state == 1 || state == 9 ? "wallet_base_text_blue"
                : state == 5 ? "bd_wallet_text_gray" : "bd_wallet_text_dark");
    }
}
