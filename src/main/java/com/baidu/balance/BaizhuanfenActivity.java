/*
 * Shows the user's score, its cash-convertible value and a tip line, all read from a user-info
 * response fetched with request type 6. On first creation loadUserInfo shows a wait dialog and
 * runs the bean with this activity as callback. handleResponse or handleFailure then dismisses the
 * dialog. A good response is stored, its user and easypay parts are decrypted, and showScore fills
 * three text views. The response is saved into the instance state under "mResponse", so a
 * recreated screen can redraw without a new request.
 */
package com.baidu.balance;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * 百赚分页面
 */
public class BaizhuanfenActivity extends PluginBeanActivity {

    /**
     * Latest user-info response. It is null until handleResponse or a state restore sets it, and
     * it is serialized in onSaveInstanceState.
     */
    private DirectPayContentResponse response;

    private TextView balanceText;

    private TextView chargeTipText;

    private TextView virtualAccountText;

    /**
     * 加载用户信息
     */
    final void loadUserInfo() {

        // The dialog is dismissed in handleResponse and in handleFailure, but only for request
        // type 6.
        GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S1, "");

        // 取用户信息
        UserInfoBean userInfoBean = (UserInfoBean) PayBeanFactory.getInstance()
                .getBean(mAct, 6, "BaizhuanfenActivity");
        // The callback must be set before execBean so that the result reaches handleResponse or
        // handleFailure here. The "BaizhuanfenActivity" tag matches the one onDestroy uses to
        // remove beans.
        userInfoBean.setResponseCallback(this);
        userInfoBean.execBean();
    }

    /**
     * False for a null score or one whose hasScore is false, so showScore falls back to "0" and
     * "0.00".
     */
    private boolean isScoreAvailable(UserData.UserModel.Score score) {

        return score != null && score.hasScore();
    }

    /**
     * 显示百赚分
     */
    private void showScore() {

        balanceText = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_balance"));

        chargeTipText = (TextView) findViewById(ResUtils.id(mAct, "wallet_balance_charge_tip"));

        virtualAccountText = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_balance_virtual_account"));

        // Callers only reach this once response and response.user are non-null; score itself may
        // still be null after a restore.
        UserData.UserModel.Score score = response.user.score;

        SpannableString scoreText = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_dian"),
                isScoreAvailable(score) ? score.score_num : "0"));

        // Shrinks only the last character of the formatted text to 15dip; for a 5-character string
        // the span covers index 4 to 5.
        scoreText.setSpan(new AbsoluteSizeSpan(15, true), scoreText.length() - 1, scoreText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        balanceText.setText(scoreText);

        // can_cash goes through fen2Yuan before formatting; an unavailable score shows "0.00"
        // instead.
        chargeTipText.setText(String.format(ResUtils.getString(mAct, "wallet_conversion"), isScoreAvailable(score)
                ? StringUtils.fen2Yuan(score.can_cash) : "0.00"));

        // The tip is shown whenever score exists, even when hasScore is false.
        virtualAccountText.setText(score != null ? score.score_tip : "");
    }

    @Override
    public void handleFailure(int requestType, int errType, String errMsg) {

        // Failures of other request types are ignored here.
        if (requestType == 6) {
            GlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S1);

            // After reporting 5003 and logging out, the code falls through to the toast and finish
            // below.
            if (errType == 5003) {

                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();
            } else if (errType == 100035 || errType == 100036) {

                // 100036 passes 2 and 100035 passes 1. The early return keeps the screen open with
                // no toast while the pass flow runs.
                PassUtil.passNormalized(getActivity(), errMsg,
                        errType == 100036 ? 2 : 1, new BaizhuanfenPassCallback(this));

                return;
            }

            if (!TextUtils.isEmpty(errMsg)) {
                GlobalUtils.toast(mAct, errMsg);
            }

            // 关闭百赚分界面
            finish();
        }
    }

    @Override
    public void handleResponse(int requestType, Object response, String msg) {

        LogUtil.d("walletbalance. handleResponse");

        if (requestType == 6) {

            GlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S1);

            this.response = (DirectPayContentResponse) response;

            // Any missing level (response, user or score) ends the screen with a failure toast.
            if (this.response == null || this.response.user == null || this.response.user.score == null) {

                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_get_score_fail"));

                // 关闭百赚分界面
                finish();
            } else {

                if (this.response.user != null) {

                    // Decryption must happen before showScore reads the user fields.
                    this.response.user.decrypt();
                }

                if (this.response.pay != null && this.response.pay.easypay != null) {

                    this.response.pay.easypay.decrypt();
                }

                showScore();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(ResUtils.layout(mAct, "wallet_balance_baizhuanfen"));
        initActionBar("wallet_baizhuanfen");

        if (savedInstanceState == null) {

            // 第一次加载界面才需要加载用户信息
            loadUserInfo();
        } else {

            // When the restored response lacks user data, the screen asks the server again instead
            // of drawing.
            response = (DirectPayContentResponse) savedInstanceState.getSerializable("mResponse");

            if (response != null && response.user != null) {

                showScore();
            } else {

                loadUserInfo();
            }
        }
    }

    @Override
    public void onDestroy() {

        // Releases the beans created under this tag in loadUserInfo.
        BeanManager.getInstance().removeAllBeans("BaizhuanfenActivity");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // May store null if the screen is recreated before a response arrives; onCreate then
        // reloads.
        outState.putSerializable("mResponse", response);
    }
}
