/*
 * Shows the outcome of a withdrawal from state held in the WithdrawResultHelper singleton, which
 * must be filled before this screen starts and is cleared in onDestroy. On success, initViews
 * keeps the layout's default icon and button text; on failure it replaces the icon, headline and
 * button label. Back presses are ignored, and ResultButtonClickListener handles the result button.
 */
package com.baidu.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.balance.storage.WithdrawResultHelper;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.utils.ResUtils;

public class WithDrawResultActivity extends PluginFakeActivity {


    public Button mResultButton;
    public ImageView mResultImg;
    public TextView mResultText;
    public TextView mTips;

    @Override
    public boolean onBackPressed() {
       // Returns true without calling the superclass, so the back key is consumed here.
       return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResUtils
                .layout(getActivity(),
                        "wallet_balance_withdraw_result"));
        initActionBarWithoutBack("ebpay_bd_my_wallet");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here means the helper's result lasts only as long as this screen.
        WithdrawResultHelper.getInstance().clear();
    }

    private void initViews() {

        mResultImg = (ImageView) findViewById(ResUtils.id(getActivity(),
                "ebpay_withdraw_result_icon"));
        mResultButton =  (Button) findViewById(ResUtils.id(getActivity(),
                "withdraw_success_bt"));
        mResultButton.setOnClickListener(new ResultButtonClickListener(this));
        mResultText = (TextView) findViewById(ResUtils.id(getActivity(),
                "ebpay_withdraw_result_tip"));
        mTips = (TextView) findViewById(ResUtils.id(getActivity(),
                "ebpay_withdraw_other_tip"));

        if (WithdrawResultHelper.getInstance().isSuccess()) {
            mResultText.setText(ResUtils.getString(getActivity(), "ebpay_withdraw_success"));
            // Success tips replace the layout text only when non-empty, while failure tips are set
            // even when empty or null.
            if (!TextUtils.isEmpty(WithdrawResultHelper.getInstance().getSuccessTips())) {
                mTips.setText(WithdrawResultHelper.getInstance().getSuccessTips());
            }
        } else {
            // The failure branch swaps the icon, whereas success keeps the one from the layout.
            mResultImg.setImageDrawable(ResUtils.getDrawable(getActivity(), "wallet_base_result_fail"));
            mResultText.setText(ResUtils.getString(getActivity(), "ebpay_withdraw_failed"));
            String tipsStr = WithdrawResultHelper.getInstance().getFailTips();
            mTips.setText(tipsStr);
            mResultButton.setText(ResUtils.getString(getActivity(), "ebpay_know"));
        }
    }
}
