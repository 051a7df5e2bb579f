/*
 * Recharge screen. The user types an amount; a text watcher shows the clear button and enables the
 * charge button only while the field has text. Tapping charge checks that the amount is above zero
 * and that the user is logged in, then hands a parameter map to BaiduPay.doPay with this activity
 * as PayCallBack. onPayResult sets RESULT_OK and finishes for codes 0 and 1, and only logs for
 * other codes. handleResponse does nothing.
 */
package com.baidu.balance;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值页面
 */
public class BalanceChargeActivity extends PluginBeanActivity implements View.OnClickListener, PayCallBack {

    EditText amountInput;

    Button chargeButton;

    ImageView clearButton;

    @Override
    public boolean isHideLoadingDialog() {

        return false;
    }

    @Override
    public void onClick(View v) {

        // View ids are resolved through ResUtils on each click. Clearing the text fires the
        // watcher, which hides the clear button and disables charging.
        if (v.getId() == ResUtils.id(mAct, "bd_wallet_charge_account_del")) {

            if (amountInput != null) {

                amountInput.setText("");
            }
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_gotocharge_btn")) {

            doCharge();
        }
    }

    @Override
    public void handleResponse(int requestType, Object response, String errMsg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 进入页面时显示软键盘
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setContentView(ResUtils.layout(mAct, "wallet_balance_charge"));
        initActionBar("bd_wallet_balance_charge");

        // Must follow setContentView, since initViews looks up views in that layout.
        initViews();
    }

    private void initViews() {

        clearButton = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_charge_account_del"));
        clearButton.setOnClickListener(this);

        chargeButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_gotocharge_btn"));
        chargeButton.setOnClickListener(this);

        amountInput = (EditText) findViewById(ResUtils.id(mAct, "bd_wallet_charge_account"));
        // Keeps the rule that the clear button is visible and charging is enabled exactly when the
        // field is non-empty. The state before the first edit comes from the layout.
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String amount = s.toString();

                if (TextUtils.isEmpty(amount)) {

                    clearButton.setVisibility(View.GONE);
                    chargeButton.setEnabled(false);
                } else {

                    clearButton.setVisibility(View.VISIBLE);
                    chargeButton.setEnabled(true);
                }
            }
        });
    }

    private void doCharge() {

        // With empty text nothing happens; the watcher normally keeps the button disabled in that
        // case.
        if (amountInput == null || !TextUtils.isEmpty(amountInput.getText().toString())) {

            String amount = amountInput.getText().toString();

            // Amounts such as "0" or "-5" parse to at most 0 and only produce the correct-amount
            // toast.
            if (StringUtils.parseFloat(amount) <= 0) {

                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "bd_wallet_please_input_correct_charge_amount"));
            } else {

                if (BaiduWallet.getInstance().isLogin()) {

                    // The amount is sent as typed, for example "12.5", together with the login
                    // type, token and a fixed pay_from marker.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                    map.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
                    map.put("pay_from", "pay_from_balance_charge");
                    map.put("pay_amount", amount);

                    // The payment result comes back through onPayResult on this activity.
                    BaiduPay.getInstance().doPay(mAct, "", this, map);
                } else {

                    // A logged-out user only sees a toast; no login flow is started here.
                    GlobalUtils.toast(mAct, "用户未登陆，请先登陆后再重试");
                }
            }
        }
    }

    @Override
    public void onPayResult(int resultCode, String resultDesc) {

        // Codes 0 and 1 both count as done: the caller gets RESULT_OK and the screen closes. Code
        // 2 (cancel) and other codes leave the screen open so the user can retry.
        if (resultCode == 0) {

            mAct.setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == 1) {

            mAct.setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == 2) {

            LogUtil.d("BalanceCharge", "statusCode == 2 :取消充值");
        } else {

            LogUtil.d("BalanceCharge", "充值失败");
        }

    }
}
