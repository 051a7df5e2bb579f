/*
 * Launched through the static gotoBusniessResultPage, which parks the caller's listener in a
 * static field and passes the order data as extras. onCreate composes the tip's string resource
 * name from two flags and shows the description and order number on two lines.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.api.ResultPageStateListener;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 充值（话费或流量）付款后的结果页：成功或处理中、付款说明；“完成”告诉调用方并关闭。
 */
public class WalletMobileResultActivity extends BaseActivity {

    /**
     * Static, so there is one listener at a time: a later launch replaces an earlier one, and the
     * listener is cleared once it fires.
     */
    private static ResultPageStateListener listener;

    public static void gotoBusniessResultPage(Context context, boolean isMobile, String orderNo, String payDesc,
                                              boolean isPaying, ResultPageStateListener stateListener) {
        listener = stateListener;
        context.startActivity(new Intent(context, WalletMobileResultActivity.class).putExtra("is_mobile", isMobile)
                .putExtra("order_no", orderNo).putExtra("pay_desc", payDesc).putExtra("is_paying", isPaying));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_personal_result"));
        initActionBar("wallet_mobile_result_title");
        // The tip's resource name is joined from parts; e.g. is_mobile false and is_paying true
        // give wallet_traffic_charge_paying, and missing extras mean mobile and success.
        Intent intent = getIntent();
        ((TextView) findViewById(ResUtils.id(this, "wallet_result_tip"))).setText(ResUtils.getString(this,
                (intent.getBooleanExtra("is_mobile", true) ? "wallet_mobile_charge" : "wallet_traffic_charge")
                        + (intent.getBooleanExtra("is_paying", false) ? "_paying" : "_success")));
        ((TextView) findViewById(ResUtils.id(this, "wallet_result_desc"))).setText(intent.getStringExtra("pay_desc")
                + "\n" + intent.getStringExtra("order_no"));
        findViewById(ResUtils.id(this, "wallet_result_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the closing, so the listener still runs afterwards
                // within this click.
                finish();
                if (listener != null) {
                    listener.onConfirm();
                    // Cleared so that a second tap before the page closes cannot call onConfirm
                    // again.
                    listener = null;
                }
            }
        });
    }
}
