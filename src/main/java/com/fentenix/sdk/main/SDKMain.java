/*
 * Holds what login returned about payment and runs one payment. The constructor keeps the login's
 * pay types and the chosen method, and bulidPayInfo turns a pay type into a PayInfo. startPay then
 * hands that to PayChannel, sets the activity's result and finishes the activity.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.interfaces.network.protocol.response.LoginRsp;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDK 主体：登录应答给出账号可用的支付方式，玩家预先选定其中一种；支付交给该方式的计费渠道，
 * 结果作为支付界面的 result（RESULT_OK 已付，RESULT_CANCELED 未付，附 "paytype"）交回游戏。
 */
public class SDKMain {

    private final List<Paytype_Schema> filterPayType;
    private final int payMethods;

    public SDKMain(LoginRsp login, int payMethods) {
        // A missing list becomes an empty one, so callers can iterate without a null check. A
        // present array is wrapped as a fixed-size list, so adding or removing throws.
        this.filterPayType = login.RechrTypeList == null ? new ArrayList<Paytype_Schema>()
                : Arrays.asList(login.RechrTypeList);
        this.payMethods = payMethods;
    }

    public List<Paytype_Schema> getmFilterPayType() {
        return filterPayType;
    }

    /**
     * 玩家选定的支付方式（PayType）。
     */
    public int getPayMethods() {
        return payMethods;
    }

    /**
     * 一次支付：支付方式。
     */
    public static class PayInfo {
        public final int payType;

        PayInfo(int payType) {
            this.payType = payType;
        }
    }

    /**
     * fromPayHub：是否从支付中转界面发起；计费渠道不分。
     */
    public PayInfo bulidPayInfo(Paytype_Schema paytype, boolean fromPayHub) {
        // fromPayHub is not read, so both entry points build the same PayInfo.
        return new PayInfo(paytype.PayType);
    }

    /**
     * 交计费渠道支付，渠道答复后结束支付界面。
     */
    public void startPay(PayInfo payInfo, Activity activity) {
        // PayChannel.pay's true or false answer alone picks RESULT_OK or RESULT_CANCELED.
        boolean paid = PayChannel.pay(payInfo);
        activity.setResult(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtra("paytype", payInfo.payType));
        activity.finish();
    }
}
