/*
 * Reads the order from the ORDER_INFO_KEY extra, passes its number to BaiduPay.doPay tagged with
 * pay_from, and closes the page when the pay result comes back.
 */
package com.baidu.wallet.scancode.ui;

import android.os.Bundle;

import com.baidu.android.pay.PayCallBack;
import com.baidu.scancode.datamodel.ScanCodeTransInfo;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.paysdk.api.BaiduPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户用付款码下的单要用户确认（65222）：经支付 SDK 确认并支付这笔订单，支付结束后关闭。
 */
public class ScanCodePayActivity extends PluginFakeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanCodeTransInfo order = (ScanCodeTransInfo) getActivity().getIntent().getSerializableExtra("ORDER_INFO_KEY");
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("pay_from", "pay_from_b_sao_c");
        // The order string is order_no= followed by the number, for example order_no=123.
        BaiduPay.getInstance().doPay(getActivity(), "order_no=" + order.order_no, new PayCallBack() {
            @Override
            public void onPayResult(int statusCode, String payDesc) {
                // Closes for every status code, success or not.
                finish();
            }

            @Override
            public boolean isHideLoadingDialog() {
                return false;
            }
        }, extra);
    }
}
