/*
 * Two static factories pick the page content, one by pay-source string and one by numeric result
 * type. Every known case yields a SuccessHandler that differs only in its title resource; anything
 * else yields null, which callers must handle. SuccessHandler loads the result from the intent in
 * init, fills the layout in onCreate, and reports to the client when the done button is pressed.
 */
package com.baidu.wallet.paysdk.result.handler;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.ui.PayResultActivity;

/**
 * 按支付来源或结果类型选择结果页内容。
 */
public final class PayResultHandlerFactory {

    private PayResultHandlerFactory() {
    }

    /**
     * A transfer or a balance charge has its own heading; other sources have none.
     */
    public static PayResultHandler create(PayResultActivity activity, String payFrom) {
        // The constant is the receiver of equals, so a null payFrom simply returns null.
        if ("pay_from_zhuanzhang".equals(payFrom)) {
            return new SuccessHandler(activity, "ebpay_transfer_success");
        } else if ("pay_from_balance_charge".equals(payFrom)) {
            return new SuccessHandler(activity, "ebpay_charge_success");
        }
        return null;
    }

    /**
     * Type 1 is a finished payment.
     */
    public static PayResultHandler create(PayResultActivity activity, int type) {
        // Any other type, e.g. 0 or 2, gives null.
        return type == 1 ? new SuccessHandler(activity, "ebpay_pay_success") : null;
    }

    /**
     * Shows the result the payment returned; leaving it tells the client (0 paid, 1 processing).
     */
    private static class SuccessHandler implements PayResultHandler, View.OnClickListener {

        private final PayResultActivity activity;
        /**
         * String resource name, used as the action bar title, as the success heading, and by
         * onClick to tell a transfer apart.
         */
        private final String titleName;
        /**
         * Set by init; later methods use it without a null check, so init must have returned true
         * first.
         */
        private PayResultActivity.PayResultContent content;

        SuccessHandler(PayResultActivity activity, String titleName) {
            this.activity = activity;
            this.titleName = titleName;
        }

        @Override
        public boolean init(Bundle savedInstanceState) {
            // The extra must be the activity's nested PayResultContent; any other Serializable
            // under this key throws ClassCastException.
            content = (PayResultActivity.PayResultContent) activity.getIntent()
                    .getSerializableExtra("key_pay_result_content");
            return content != null;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            activity.setContentView(ResUtils.layout(activity, "ebpay_activity_pay_result"));
            activity.initActionBar(titleName);
            ((BdActionBar) activity.findViewById(ResUtils.id(activity, "bdactionbar"))).hideLeftZone();
            // A paid result shows the success title, otherwise the paying text; e.g. an unfinished
            // transfer shows ebpay_pay_paying instead of ebpay_transfer_success.
            show("ebpay_result_title", ResUtils.getString(activity, content.isPaySuccess ? titleName : "ebpay_pay_paying"));
            show("ebpay_result_notify", content.notify);
            show("ebpay_result_paytype", content.paytype_desc);
            show("ebpay_result_expected_time", content.expected_time);
            show("ebpay_result_score", content.score_tip);
            // The coupon message wins; the find prompt shows only when the message is empty, and
            // the row hides when both are empty.
            show("ebpay_result_coupon", TextUtils.isEmpty(content.coupon_msg) ? content.coupon_find_prompt : content.coupon_msg);
            show("ebpay_result_cashback", PayDataCache.getInstance().getCashBackDesc());
            activity.findViewById(ResUtils.id(activity, "ebpay_result_done")).setOnClickListener(this);
        }

        /**
         * Resolves the view by resource name each time and hides it for null or empty text, so
         * rows without data take no space.
         */
        private void show(String id, String text) {
            TextView view = (TextView) activity.findViewById(ResUtils.id(activity, id));
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * Leaving a transfer's result also closes the transfer's own pages.
         */
        @Override
        public void onClick(View v) {
            // The notify text goes along as the description; the page is not finished here.
            PayCallBackManager.callBackClient(content.isPaySuccess ? 0 : 1, content.notify);
            if ("ebpay_transfer_success".equals(titleName)) {
                EventBus bus = EventBus.getInstance();
                // Event is an inner class, hence bus.new; the payload is null.
                bus.post(bus.new Event("event_key_transfer_finished", null));
            }
        }

        @Override
        public boolean shouldSetPaySdkFlag() {
            return true;
        }

        @Override
        public Dialog onCreateDialog(int id) {
            return null;
        }

        @Override
        public boolean onPrepareDialog(int id, Dialog dialog) {
            return false;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onDestroy() {
        }
    }
}
