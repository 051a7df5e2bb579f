/*
 * Shows a confirmation page for a pending payment, built from the pay response cached in
 * PayDataCache and the inherited request mPayReq. onCreate checks the cached response first. If it
 * is missing or fails its validity check, control goes to PayController and the activity finishes
 * before any view exists. Otherwise initViews must run before fillOrderInfo, because fillOrderInfo
 * writes into the views that initViews looks up. The confirm button's label depends on whether a
 * mobile password or bound cards exist, and a back press opens a dialog instead of leaving.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;

public class ConfirmPayOrderActivity extends WelcomeBaseActivity {
    private TextView priceText;
    private TextView goodNameText = null;
    private TextView orderAccountText = null;
    private TextView payAccountText = null;
    private TextView payTipsText = null;
    private Button confirmPayButton = null;
    /**
     * Set once in onCreate from PayDataCache; every later read relies on it having passed
     * checkResponseValidity there.
     */
    private DirectPayContentResponse payResponse = null;
    private View spNameTipLayout = null;
    private View goodNameTipLayout = null;
    private View orderAccountTipLayout = null;
    private View payAccountTipLayout = null;
    private TextView spNameText = null;

    @Override
    public void handleFailure(int id, int errorCode, String errorDesc) {
        super.handleFailure(id, errorCode, errorDesc);
    }

    private void initViews() {
        // Layout and view ids are resolved by name through ResUtils, so each name here must match
        // a resource in the packaged layout.
        setContentView(ResUtils.layout(getActivity(), "ebpay_activity_confirm_pay"));
        initActionBar("ebpay_bd_wallet");
        this.priceText = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_price_num"));
        this.spNameText = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_sp_name"));
        this.goodNameText = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_good_name"));
        this.orderAccountText = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_order_account"));
        this.payAccountText = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_pay_account"));
        this.payTipsText = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_pay_tips"));
        this.spNameTipLayout = findViewById(ResUtils.id(getActivity(), "bpay_sp_name_tip_layout"));
        this.goodNameTipLayout = findViewById(ResUtils.id(getActivity(), "ebpay_good_name_tip_layout"));
        this.orderAccountTipLayout = findViewById(ResUtils.id(getActivity(), "ebpay_order_account_tips_layout"));
        this.payAccountTipLayout = findViewById(ResUtils.id(getActivity(), "ebpay_pay_account_tips_layout"));
        this.confirmPayButton = (Button) findViewById(ResUtils.id(getActivity(), "ebpay_to_pay"));
        // The listener is handed this activity; what a tap does is decided inside
        // ConfirmPayClickListener.
        this.confirmPayButton.setOnClickListener(new ConfirmPayClickListener(this));
    }

    private void fillOrderInfo() {
        // Both objects are needed: the request supplies goods name, price and remote account, and
        // the response supplies the merchant name and the fallback display name.
        if (mPayReq == null || this.payResponse == null) {
            return;
        }
        this.goodNameText.setText(mPayReq.mGoodName);
        this.spNameText.setText(this.payResponse.getSpName());
        this.priceText.setText(String.format(ResUtils.getString(getActivity(), "ebpay_confirm_price"), StringUtils.fen2Yuan(mPayReq.getOrderPrice())));
        // The order belongs to another account: show both the order account and the paying account
        if (!TextUtils.isEmpty(mPayReq.mRemotePayUserId) && !mPayReq.mRemotePayUserId.equalsIgnoreCase(BaiduWallet.getInstance().getPassUid())) {
            this.orderAccountTipLayout.setVisibility(View.VISIBLE);
            this.orderAccountText.setText(mPayReq.mRemotePayUserAccountName);
            this.payAccountTipLayout.setVisibility(View.VISIBLE);
            // The payer label prefers the logged-in user name and falls back to the response's
            // display name only when that name is empty.
            this.payAccountText.setText(!TextUtils.isEmpty(BaiduWallet.getInstance().getPassUserName()) ? BaiduWallet.getInstance().getPassUserName() : this.payResponse.getDisplayName());
            this.payTipsText.setVisibility(View.VISIBLE);
        } else {
            // Reached when no remote user id is set or when it equals the current uid ignoring
            // case, e.g. "AB12" against "ab12"; both account rows are then hidden.
            this.orderAccountTipLayout.setVisibility(View.GONE);
            this.payAccountTipLayout.setVisibility(View.GONE);
        }
        // The add-card wording is used only when there is no mobile password and the bound-card
        // array exists but is empty; a null array, any bound card or a set password all give the
        // plain confirm text.
        if (!PayDataCache.getInstance().hasMobilePwd() && PayDataCache.getInstance().getBondCards() != null && PayDataCache.getInstance().getBondCards().length <= 0) {
            this.confirmPayButton.setText(ResUtils.getString(getActivity(), "ebpay_confirm_add_card_pay_tips"));
        } else {
            this.confirmPayButton.setText(ResUtils.getString(getActivity(), "ebpay_confirm_pay_tips"));
        }
    }

    @Override
    public void handleResponse(int id, Object responseObject, String param) {
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the page is not closed directly; showBaseDialog(4, "")
        // decides what follows.
        showBaseDialog(4, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.payResponse = PayDataCache.getInstance().getPayResponse();
        // Stopping here keeps initViews and fillOrderInfo from running against a null or invalid
        // response; PayController.onConfirmPay is called and the activity finishes.
        if (this.payResponse == null || !this.payResponse.checkResponseValidity()) {
            PayController.getInstance().onConfirmPay();
            finish();
            return;
        }
        initViews();
        fillOrderInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so statistics see each
        // interval the page is in front.
        PayStatisticsUtil.onPageEnd(this, "ConfirmPayOrderActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(this, "ConfirmPayOrderActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
