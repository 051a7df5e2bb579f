/*
 * Shows a half-screen payment result sheet. onCreate sets the container layout, inflates the
 * result content into HalfScreenContainerLayout through bindViews, and then reads a
 * PayResultContent from the "pay_result" extra. onNewIntent repeats the read, so an instance that
 * gets a new intent shows the newer result. showResult switches between the success layout and the
 * error layout.
 */
package com.baidu.wallet.hce.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.ui.widget.HalfScreenContainerLayout;

public class HcePayResultActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Format strings loaded in bindViews. priceFormat wraps cash_amount and saveFormat wraps
     * discount_amount through String.format.
     */
    private String priceFormat;
    private String saveFormat;
    private ImageView closeButton;
    private LinearLayout successLayout;
    private LinearLayout errorLayout;
    private TextView createTimeText;
    private TextView sellerCompanyText;
    private TextView discountAmountText;
    private TextView errorMsgText;
    private TextView resultMessage;
    protected HalfScreenContainerLayout mHalfScreenContainer;

    private PayResultContent payResult;

    /**
     * Drawable ids resolved once in bindViews and chosen per result in showResult.
     */
    private int successIconRes;
    private int failIconRes;
    private ImageView resultImage;
    private RelativeLayout discountLayout;

    /**
     * Back closes with a plain finish(), while the close button uses finishWithoutAnim.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Inflates with no parent and adds the view to the half-screen container. It must run before
     * handleIntent because showResult uses every field it sets.
     */
    private void bindViews() {
        View contentView = LayoutInflater.from(this).inflate(
                ResUtils.layout(this, "wallet_hce_pay_result_layout"), null);
        mHalfScreenContainer.addView(contentView);
        resultImage = (ImageView) contentView.findViewById(ResUtils.id(this,
                "hce_pay_result_img"));
        resultMessage = (TextView) contentView.findViewById(ResUtils.id(this,
                "hce_pay_result_msg"));
        successLayout = (LinearLayout) contentView.findViewById(ResUtils.id(
                this, "hce_pay_result_success_layout"));
        createTimeText = (TextView) contentView.findViewById(ResUtils.id(this,
                "hce_pay_result_createtime"));
        sellerCompanyText = (TextView) contentView.findViewById(ResUtils.id(
                this, "hce_pay_result_seller_company"));
        discountAmountText = (TextView) contentView.findViewById(ResUtils.id(
                this, "hce_pay_result_discount_amount"));
        errorLayout = (LinearLayout) contentView.findViewById(ResUtils.id(this,
                "hce_pay_result_error_layout"));
        errorMsgText = (TextView) contentView.findViewById(ResUtils.id(this,
                "hce_pay_result_error_msg"));
        failIconRes = ResUtils.drawable(this, "wallet_hce_icon_nfc_fail");
        successIconRes = ResUtils.drawable(this, "wallet_hce_icon_nfc_success");
        closeButton = (ImageView) contentView.findViewById(ResUtils.id(this,
                "hce_pay_ret_close_screen"));
        closeButton.setOnClickListener(this);
        saveFormat = ResUtils.getString(this, "save_format");
        priceFormat = ResUtils.getString(this, "price_format");

        discountLayout = (RelativeLayout) contentView.findViewById(ResUtils.id(
                this, "discount_msg_ll"));
    }

    /**
     * A null intent or a missing extra leaves the views unchanged. A statistics event records "1"
     * for success or "0" for failure before the result is shown.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            payResult = (PayResultContent) intent
                    .getSerializableExtra("pay_result");
            if (payResult != null) {
                PayStatisticsUtil.onEvent(this,
                        StatServiceEvent.EVENT_QUICK_PASS_HALF_PAY_RET_SHOW,
                        payResult.isPaySuccess ? "1" : "0");
                showResult();
            }
        }
    }

    /**
     * On success the discount row shows only when discount_amount is neither null nor empty, so a
     * null amount hides it. On failure a fixed headline is paired with mErrorMsg.
     */
    private void showResult() {
        if (payResult.isPaySuccess) {
            successLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            createTimeText.setText(payResult.create_time);
            if (!TextUtils.isEmpty(payResult.discount_amount)) {
                discountLayout.setVisibility(View.VISIBLE);
                discountAmountText.setText(String.format(saveFormat,
                        payResult.discount_amount));
            } else {
                discountLayout.setVisibility(View.GONE);
            }
            resultMessage.setText(String.format(priceFormat,
                    payResult.cash_amount));
            sellerCompanyText.setText(payResult.seller_company);
            resultImage.setImageResource(successIconRes);
        } else {
            successLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            resultImage.setImageResource(failIconRes);
            resultMessage.setText("支付失败");
            errorMsgText.setText(payResult.mErrorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. It records a close event and then finishes without
        // animation.
        if (v == closeButton) {
            PayStatisticsUtil.onEvent(this,
                    StatServiceEvent.EVENT_QUICK_PASS_PAY_RET_HALF_CLICK_CLOSE);
            finishWithoutAnim();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_hce_half_screen"));
        mHalfScreenContainer = (HalfScreenContainerLayout) findViewById(ResUtils
                .id(getActivity(), "ebpay_half_screen_container"));
        bindViews();
        handleIntent(getIntent());
    }

    /**
     * Sends the new intent through handleIntent so the sheet shows the latest result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("HcePayResultActivity", "onResume");
    }
}
