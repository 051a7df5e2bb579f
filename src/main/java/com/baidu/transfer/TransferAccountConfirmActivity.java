/*
 * Shows the filled transfer request for a final check, creates the transfer order on the server
 * and then runs payment through BaiduPay. onCreate takes the TransferRequest from BeanRequestCache
 * or the saved bundle and closes unless account, amount and payee mobile are set. submitTransfer,
 * reached through the pay button's listener, stores the optional reason, shows a wait dialog and
 * runs order bean 7 with this activity as the callback. handleResponse passes the order's jump_url
 * to doPay2, and onPayResult reports the outcome. On success it returns RESULT_OK, which makes
 * TransferAccountActivity close as well.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.transfer.beans.TransferAccountOrderBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class TransferAccountConfirmActivity extends PluginBeanActivity
        implements View.OnClickListener, PayCallBack {
    private TextView payeePhoneText;
    private TextView payeeNameText;
    private TextView amountText;
    private TextView accountText;
    private PluginEditText reasonEdit;
    private Button payButton;
    private RelativeLayout payeeNameLayout;
    private TransferRequest request;
    private TextView userTipsText;
    private ImageView backgroundImage;
    private View dotLine;

    private TransferAccountOrderResponse orderResponse;

    /**
     * Payee type "1" selects the wallet-user tips text and any other value the other tips. A
     * non-empty payee name shows the name row and dotted line and switches the background image;
     * an empty or null name hides both and keeps the layout's default background.
     */
    private void initViews() {
        backgroundImage = (ImageView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_bg"));
        dotLine = findViewById(ResUtils.id(mAct, "dot_line_view2"));
        userTipsText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account_usertips"));
        if ("1".equals(request.mPayee_type)) {
            userTipsText.setText(ResUtils.getString(mAct,
                    "wallet_transfer_walletuser_tips"));
        } else {
            userTipsText.setText(ResUtils.getString(mAct,
                    "wallet_transfer_none_baifubao_user_tips"));
        }

        payeeNameLayout = (RelativeLayout) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account_name_layout"));
        payeeNameLayout.setVisibility(TextUtils.isEmpty(request.mPayeeName) ? View.GONE
                : View.VISIBLE);
        if (!TextUtils.isEmpty(request.mPayeeName)) {
            backgroundImage.setImageDrawable(ResUtils.getDrawable(mAct,
                    "wallet_transfer_account_bg"));
        }
        dotLine.setVisibility(!TextUtils.isEmpty(request.mPayeeName) ? View.VISIBLE
                : View.GONE);

        accountText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account"));
        accountText.setText(request.mAccount);

        payeeNameText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account_username"));
        payeeNameText.setText(request.mPayeeName);

        amountText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account_amount"));
        // Shows the amount exactly as TransferAccountActivity formatted it, followed by the yuan
        // unit.
        amountText.setText(request.mPayAmount + " 元");

        payeePhoneText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_payee_phone"));
        payeePhoneText.setText(request.mPayeeMobile);
        reasonEdit = (PluginEditText) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_account_description"));

        payButton = (Button) findViewById(ResUtils.id(mAct,
                "bd_wallet_transfer_gotopay_btn"));
        payButton.setOnClickListener(new GoToPayClickListener(this));
    }


    /**
     * The order's jump_url serves as the access key for BaiduPay.doPay, and a null key starts
     * nothing. The login type and token come from BaiduWallet, and a fixed pay_from value is added
     * to the same map.
     */
    private void doPay2(String accessKey) {
        if (accessKey != null) {
            Map<String, String> loginStatusForPay = new HashMap<String, String>();
            loginStatusForPay.put("userType", String
                    .valueOf(BaiduWallet.getInstance().getLoginType()));
            loginStatusForPay.put("tokenValue", BaiduWallet
                    .getInstance().getLoginToken());
            loginStatusForPay.put("pay_from",
                    "pay_from_zhuanzhang");
            BaiduPay.getInstance().doPay(mAct, accessKey, this,
                    loginStatusForPay);
        }
    }

    /**
     * Does nothing when CheckUtils reports a fast repeated tap, so one tap leads to one order
     * request. The reason text is stored in the shared request before bean 7 runs. The wait dialog
     * shown here is dismissed only by handleFailure or onPayResult.
     */
    final void submitTransfer() {
        if (!CheckUtils.isFastDoubleClick()) {
            GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S0, "");
            request.mPayeeReason = reasonEdit.getText().toString();
            TransferAccountOrderBean time = (TransferAccountOrderBean) TransferBeanFactory
                    .getInstance().getBean(mAct,
                            7,
                            "TransferAccountConfirmActivity");
            time.setResponseCallback(this);
            time.execBean();
        }
    }

    /**
     * A failed order request (type 7) dismisses the wait dialog and shows the server message;
     * other types go to the base class.
     */
    @Override
    public void handleFailure(int type, int errorCode, String msg) {
        if (type == 7) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
            GlobalUtils.toast(mAct, msg);
        } else {
            super.handleFailure(type, errorCode, msg);
        }
    }

    /**
     * orderResponse keeps its earlier value when data is not an order response. In that case a
     * later type 7 reply reuses the previous jump_url.
     */
    @Override
    public void handleResponse(int type, Object data, String msg) {
        if (type == 7) {
            if (data instanceof TransferAccountOrderResponse) {
                orderResponse = (TransferAccountOrderResponse) data;
            }
            if (orderResponse != null) {
                doPay2(orderResponse.jump_url);
            }
        }

    }

    /**
     * Reads request.mPayee_type, so onCreate may call it only after the request has been loaded
     * and checked. Payees whose type is not "1" get an extra action-bar notice text handled by
     * CollectTipClickListener.
     */
    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar actionbar = (BdActionBar) mAct.findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (!"1".equals(request.mPayee_type)) {
            actionbar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_transfer_collect_tip"));
            actionbar.setRightImgZone2OnClickListener(new CollectTipClickListener(this));
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferAccountConfirmPage");
        setContentView(ResUtils.layout(mAct,
                "wallet_transfer_account_confirm"));
        if (savedInstanceState == null) {
            request = (TransferRequest) BeanRequestCache.getInstance()
                    .getBeanRequestFromCache("request_id_transfer");
        } else {
            request = (TransferRequest) savedInstanceState
                    .getSerializable("transfer_request");
        }
        // Confirmation needs the account plus the amount and mobile that TransferAccountActivity
        // filled in. If any of them is missing, the screen closes before the action bar, views or
        // event registration are set up.
        if (request == null || request.mAccount == null || request.mPayAmount == null || request.mPayeeMobile == null) {
            finish();
        } else {
            // Re-caching keeps the request available under the shared key after a restore.
            BeanRequestCache.getInstance().addBeanRequestToCache(
                    "request_id_transfer", request);
            initActionBar("wallet_transfer_confirm_title");
            initViews();
            EventBus.getInstance().register(this, "event_key_transfer_finished",
                    0, EventBus.ThreadMode.MainThread);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    /**
     * Code 2 only dismisses the wait dialog. Code 1 shows the in-progress toast and returns
     * RESULT_OK, which TransferAccountActivity turns into finishing itself. Code 0 takes no action
     * here. Any other code shows the failure toast and dismisses the wait dialog.
     */
    @Override
    public void onPayResult(int resultCode, String resultDesc) {
        if (resultCode == 2) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
        } else if (resultCode == 1) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfering"));
            this.setResult(Activity.RESULT_OK);
            finishWithoutAnim();
        } else if (resultCode != 0) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_fail"));
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
        }
    }


    /**
     * Only the request is saved; orderResponse is not, so a restored screen starts without an
     * order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("transfer_request", request);
    }


}
