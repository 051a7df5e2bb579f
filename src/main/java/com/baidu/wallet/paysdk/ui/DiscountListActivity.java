/*
 * Discount selection screen built on DiscountBaseActivity. It reuses the pay-way layout with the
 * pay-type section hidden, lists coupons and activities, and shows the amount still to pay. When
 * calc request 16 returns, the response is stored on the PayRequest, the price is recomputed with
 * no card selected, and the rows and amount are redrawn. Confirming saves that price on the
 * request, passes it to PayController and closes without animation; back restores the original
 * calc response first.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;

public class DiscountListActivity extends DiscountBaseActivity implements View.OnClickListener {
    private void initViews() {
        findViewById(ResUtils.id(this.mContext, "ebpay_paytype_layout")).setVisibility(View.GONE);
        this.mCouponDiscountLayout = findViewById(ResUtils.id(this.mContext, "ebpay_coupon_discount_layout"));
        this.mCouponContainer = (LinearLayout) findViewById(ResUtils.id(this.mContext, "ebpay_coupon_container_layout"));
        this.mNeedPayTxv = (TextView) findViewById(ResUtils.id(this.mContext, "ebpay_need_pay_txt"));
        this.mConfirmBtn = (Button) findViewById(ResUtils.id(this.mContext, "ebpay_confirm"));
        this.mConfirmBtn.setText(ResUtils.getString(this.mContext, "ebpay_selectpayway_submit"));
        this.mConfirmBtn.setOnClickListener(this);
        this.mConfirmLayoutDivideLine = findViewById(ResUtils.id(this.mContext, "ebpay_confirm_layout_divideline"));
    }

    private void addLayoutListener() {
        // Attaches the listener to the scroll view's child, so it fires on each layout pass of the
        // discount content.
        ViewTreeObserver vto = findViewById(ResUtils.id(this, "ebpay_scrollview_root_child")).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new DiscountListLayoutListener(this));
    }

    @Override
    public void handleFailure(int id, int errorCode, String errorDesc) {
        super.handleFailure(id, errorCode, errorDesc);
    }

    @Override
    public void handleResponse(int id, Object responseObject, String param) {
        PayStatisticsUtil.onEventEnd(getActivity(), "@calcuCoupon", "", "0");
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        switch (id) {
            case 16:
                PayStatisticsUtil.onEventEnd(getActivity(), "@calcuCoupon", "", "0");
                // Any other response type becomes null rather than causing a cast failure.
                CalcPaymentResponse calcResponse = responseObject instanceof CalcPaymentResponse ? (CalcPaymentResponse) responseObject : null;
                if (calcResponse != null) {
                    PayDataCache.getInstance().setCashBackDesc(calcResponse.cashback_desc);
                }
                // The request is updated before initCouponDiscount runs, because that method reads
                // the calc payment back from the request.
                this.mPayRequest.setCalcPayment(calcResponse);
                if (calcResponse != null) {
                    // The price is recomputed as if no card were chosen; when the response is not
                    // a CalcPaymentResponse, the previous mPayPrice stays.
                    this.mPayPrice = this.mPayRequest.getRemoutePayPrice(this.mContext, calcResponse, PayRequest.CARD_NOT_SELECTED);
                }
                initCouponDiscount();
                initNeedToPayText();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // The snapshot is restored before leaving, so selections made on this screen are dropped;
        // only the confirm button saves the new price.
        this.mPayRequest.restoreCalcResponse(this.mOriginalCalcResponse);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == this.mConfirmBtn) {
            // The price is saved on the request before PayController is notified, so the next step
            // reads the discounted amount.
            this.mPayRequest.savePayPrice(this.mPayPrice);
            PayController.getInstance().onDiscountConfirmed(this.mPayPrice);
            finishWithoutAnim();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up ids; super.onCreate has already loaded
        // the request and price that the render calls use.
        setContentView(ResUtils.layout(this.mContext, "ebpay_select_pay_way_activity"));
        initActionBar("ebpay_discount_list_titlebar");
        initViews();
        initCouponDiscount();
        initNeedToPayText();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(this, "DiscountListActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new global layout listener is added on every resume.
        addLayoutListener();
        PayStatisticsUtil.onPageStart(this, "DiscountListActivity");
    }
}
