/*
 * Shows the account balance screen. On creation, and after any child activity returns RESULT_OK,
 * it requests the user's account data with a type-6 bean, and handleResponse fills the balance,
 * frozen amount, bound cards and set-password banner from the decrypted reply. onClick routes taps
 * to the charge, withdraw, history and other screens. Withdrawal first checks the cached card list
 * and password state; if a check fails it opens a prompt dialog whose text and button
 * onPrepareDialog set per dialog id. The charge tip shows once per receive time because
 * updateBalanceViews decides receiveTime from shared preferences and handleResponse writes it back
 * afterwards.
 */
package com.baidu.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.balance.storage.WalletBannerStore;
import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 功能：百度钱包余额页面，包括账户余额、充值提现等功能
 */
public class WalletBalanceActivity extends PluginBeanActivity implements View.OnClickListener,
        BaiduPay.IBindCardCallback {

    /**
     * Request codes passed to startActivityForResult; onActivityResult ignores them and refreshes
     * on any RESULT_OK.
     */
    public static final int REQUEST_BALANCE_CHARGE = 101;
    public static final int REQUEST_WITHDRAWBALANCE = 102;

    /**
     * Preference file that holds the last shown charge-tip time per login, under the key
     * "recv_time_" plus the login name.
     */
    public static final String SHARED_PREFERENCE_NAME = "shared_data";
    public static final String BALANCE_TIP = "balanceatip";
    public static final String BALANCE_FIRST = "1";
    public static final String BANKCARD_FIRST = "2";

    /**
     * Strings produced by StringUtils.fen2Yuan from the reply; virtualAmount must parse as a
     * BigDecimal in updateBalanceViews and also fills the title of dialog 65535.
     */
    private String virtualAmount;
    private String balanceAmount;
    private String loginName;
    private TextView balanceText;
    TextView chargeTipText;
    private View fetchCashLayout;
    private View payItemLayout;
    private View historyLayout;
    private TextView emptyTipText;
    private LinearLayout unloginLayout;
    private Button loginButton;
    private View baizhuanfenLayout;
    private DirectPayContentResponse payResponse;
    /**
     * Bound cards from the last reply; stays null until a reply carries a card array, and while
     * null a withdraw tap opens the add-card dialog.
     */
    private List bindCards;
    private ImageView infoImage;
    private TextView virtualAccountText;
    /**
     * Charge-tip time to persist: the stored value when unchanged, or the reply's recv_create_time
     * when it differs.
     */
    private String receiveTime;
    private View bannerLayout;
    private ImageButton bannerButton;
    private TextView setPwdTipsText;
    private LinearLayout setPwdLayout;
    /**
     * Set true only when onCreate restores from a bundle written by onSaveInstanceState.
     */
    private boolean inBackground;

    /**
     * Only type 6 failures, the ones started by refreshUserInfo, are handled here; all other types
     * go to the superclass. Error 5003 also logs the account out but still falls through to the
     * toast and finish.
     */
    @Override
    public void handleFailure(int type, int errorCode, String errorMsg) {

        if (type == 6) {
            GlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S1);
            if (errorCode == 5003) {
                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();
            }
            // 100035 maps to mode 1 and 100036 to mode 2 in PassUtil.passNormalized; returning
            // here keeps the screen open instead of finishing it.
            if (errorCode == 100035 || errorCode == 100036) {
                PassUtil.passNormalized(getActivity(), errorMsg,
                        (errorCode == 100036 ? 2 : 1),
                        new PassNormalizedListener(this));
                return;
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                GlobalUtils.toast(mAct, errorMsg);
            }

            finish();
        } else {
            super.handleFailure(type, errorCode, errorMsg);
        }
    }

    /**
     * For type 6 it dismisses the wait dialog, decrypts the user data and updates the views;
     * replies of other types are ignored. A reply without user or account data leaves the earlier
     * values and views unchanged.
     */
    @Override
    public void handleResponse(int type, Object resObj, String msg) {
        if (type == 6) {
            GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S1);
            payResponse = (DirectPayContentResponse) resObj;
            if (payResponse != null && payResponse.user != null && payResponse.user.account != null) {
                payResponse.user.decrypt();

                balanceAmount = StringUtils.fen2Yuan(payResponse.user.account.can_amount);
                virtualAmount = StringUtils.fen2Yuan(payResponse.user.account.virtual_amount);
                // bindCards is replaced only when the reply has a card array, so a reply without
                // one keeps the previous list.
                if (payResponse.pay.easypay != null && payResponse.pay.easypay.bind_card_arr != null) {
                    payResponse.pay.easypay.decrypt();
                    bindCards = Arrays.asList(payResponse.pay.easypay.bind_card_arr);
                }
                // The set-password banner shows whenever the account has no mobile password.
                if (!payResponse.user.hasMobilePwd()) {
                    setPwdLayout.setVisibility(View.VISIBLE);
                } else {
                    setPwdLayout.setVisibility(View.GONE);
                }
                // Must run before the preference write below, because it decides receiveTime from
                // the stored value and the reply.
                updateBalanceViews();
                if (!TextUtils.isEmpty(payResponse.user.account.recv_create_time)) {
                    WalletBannerStore.saveRecvCreateTime(mAct, payResponse.user.account.recv_create_time);
                }
                // Storing the time just shown means the next refresh finds a match and hides the
                // tip, so each new recv_create_time is shown once per login name.
                if (receiveTime != null) {
                    SharedPreferences sp = mAct.getSharedPreferences(
                            SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
                    String key = "recv_time_" + loginName;
                    sp.edit().putString(key, receiveTime).commit();

                }

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // refresh user info here
            refreshUserInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When no home page exists, PayDataCache is flagged before the normal back handling runs.
        if (!BeanConstants.mHasHomePage) {
            PayDataCache.getInstance().setmPpHome(true);
        }
        return super.onBackPressed();
    }

    @Override
    public void onChangeFailed(String errMsg) {

    }

    @Override
    public void onChangeSucceed() {
        // Marking the cache as having a password before reloading lets the banner and the withdraw
        // checks see the new state.
        PayDataCache.getInstance().setHasPwd();
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {

        // Every click, including banner dismissal and login, is stopped with a toast when there is
        // no network.
        if (!NetworkUtils.isNetworkAvailable(mAct)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "ebpay_no_network"));
            return;
        }

        Intent it = new Intent();
        // The flag is 0 when the balance plugin flag is set and 2 otherwise; it rides on the
        // intent for every target screen.
        it.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                (BeanConstants.isBalancePlugin ? 0 : 2));
        if (v == chargeTipText) {
            BaiduWallet.getInstance().checkTransRecords(mAct);
            // TransRecordsDelayTask runs 500 ms after the records check starts.
            new Handler().postDelayed(new TransRecordsDelayTask(this), 500L);
        } else if (v == payItemLayout) {
            if (CheckUtils.isFastDoubleClick()) {
                return;
            }
            it.setClass(mAct, BalanceChargeActivity.class);
            startActivityForResult(it, REQUEST_BALANCE_CHARGE);

        } else if (v == fetchCashLayout) {
            if (CheckUtils.isFastDoubleClick()) {
                return;
            }
            // Withdrawal checks run in order: card list, then mobile password, then at least one
            // card whose isCompled() returns true; each failure opens its own dialog and stops.
            if (bindCards == null || bindCards.size() == 0) {
                mDialogMsg = ResUtils
                        .getString(mAct,
                                "bd_wallet_withdraw_no_card");
                GlobalUtils.safeShowDialog(mAct,
                        65534, "");
                return;
            }

            // 是否设置密码
            if (payResponse != null && payResponse.user != null && payResponse.user.hasMobilePwd()) {
                boolean hasCompledCard = false;
                // bindCards comes from bind_card_arr, and every element is cast to
                // CardData.BondCard here.
                for (CardData.BondCard bondCard : (List<CardData.BondCard>) bindCards) {
                    if (bondCard.isCompled()) {
                        hasCompledCard = true;
                        break;
                    }
                }
                if (!hasCompledCard) {
                    mDialogMsg = ResUtils
                            .getString(mAct,
                                    "bd_wallet_withdraw_card_invalid");
                    GlobalUtils.safeShowDialog(mAct,
                            65533, "");
                    return;
                }
                it.setClass(mAct,
                        WithdrawBalanceToBankActivity.class);
                startActivityForResult(it, REQUEST_WITHDRAWBALANCE);


            } else {
                // Without a mobile password, the set-password prompt is shown.
                mDialogMsg = ResUtils
                        .getString(mAct,
                                "bd_wallet_withdraw_card_invalid");
                GlobalUtils.safeShowDialog(mAct,
                        3, "");
            }
        } else if (v == historyLayout) {
            if (CheckUtils.isFastDoubleClick()) {
                return;
            }
            it.setClass(mAct, BalanceTransActivity.class);
            startActivity(it);
        } else if (v == infoImage) {
            // Dialog 65535 explains the frozen amount; its title is filled with virtualAmount in
            // onPrepareDialog.
            GlobalUtils.safeShowDialog(mAct,
                    65535, "");
        } else if (v == loginButton) {
            BaiduWallet.getInstance().login(new LoginListener(this));
        } else if (v == baizhuanfenLayout) {
            if (CheckUtils.isFastDoubleClick()) {
                return;
            }
            it.setClass(mAct, BaizhuanfenActivity.class);
            startActivity(it);
        } else if (v == bannerButton) {
            // Storing false as well keeps the banner hidden on later refreshes, not just now.
            bannerLayout.setVisibility(View.GONE);
            WalletBannerStore.setShowBanner(mAct, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils
                .layout(mAct,
                        "wallet_balance_main"));
        initHomeActionBar("bd_wallet_account_balance");
        // A bundle exists only after onSaveInstanceState, which always stores true under this key.
        if (savedInstanceState != null) {
            inBackground = savedInstanceState.getBoolean("isActivityBankgroud", false);
        }
        PassUtil.onCreate();
        initViews();
        // Runs after initViews because refreshUserInfo toggles the visibility of the views found
        // there.
        refreshUserInfo();

    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only 65535 is built here; ids 3, 65534 and 65533 come from the superclass and must be
        // PromptDialog instances for the casts in onPrepareDialog.
        if (id == 65535) {
            return new PromptTipDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        // Banner storage and all beans registered under the "WalletBalanceActivity" tag are
        // released before the superclass teardown.
        WalletBannerStore.clear(mAct);
        BeanManager.getInstance().removeAllBeans("WalletBalanceActivity");
        super.onDestroy();

    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == 65535) {
            PromptTipDialog ptd = (PromptTipDialog) dialog;
            // The title format string gets virtualAmount as of the last reply, e.g. "12.50".
            ptd.setTitleMessage(
                    String.format(ResUtils.getString(mAct,
                            "bd_wallet_balance_virtual_amount_dialog_title"),
                            virtualAmount));
            ptd.setMessage(ResUtils.getString(mAct,
                    "bd_wallet_balance_virtual_amount_dialog_tips"));

        } else if (id == 3) {

            PromptDialog pd = (PromptDialog) dialog;
            pd.setMessage(ResUtils.getString(mAct,
                    "bd_wallet_balance_pwd_setting_tip"));
            pd.setPositiveBtn(ResUtils.getString(mAct,
                    "bd_wallet_balance_setting_rightnow"), new SetPwdPromptListener(this));
        } else if (id == 65534) {
            PromptDialog pd = (PromptDialog) dialog;
            // Dialogs 65534 and 65533 take their message from mDialogMsg, which onClick sets just
            // before showing them.
            pd.setMessage(mDialogMsg);
            pd.setPositiveBtn(ResUtils.getString(mAct,
                    "ebpay_add_bankcard"),
                    new AddBankCardListener(this));
        } else if (id == 65533) {
            PromptDialog pd = (PromptDialog) dialog;
            pd.setMessage(mDialogMsg);
            pd.setPositiveBtn(ResUtils.getString(mAct,
                    "bd_wallet_withdraw_repair"), new WithdrawRepairListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 隐私保护检测
        if (PrivacyProtectionCheck.getInstance().isChecked(mAct)) {
            PrivacyProtectionCheck.getInstance().checkPwdActivity(mAct,
                    32L);
            finish();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isActivityBankgroud", true);
    }

    /**
     * When logged in it hides the login panel, decides the banner, shows the wait dialog and
     * starts the type-6 bean, whose result arrives in handleResponse or handleFailure; otherwise
     * it shows the login panel and wires the login button.
     */
    final void refreshUserInfo() {

        if (BaiduWallet.getInstance().isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            if (BaiduWallet.getInstance().isLogin()) {
                if (WalletBannerStore.isShowBanner(mAct)
                        && BaiduWallet.getInstance().getLoginData() != null) {
                    bannerLayout.setVisibility(View.VISIBLE);
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
                // The stored flag is cleared right after it is read, so the banner appears at most
                // on the first logged-in refresh while the flag was set.
                WalletBannerStore.setShowBanner(mAct, false);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            GlobalUtils
                    .safeShowDialog(
                            mAct,
                            DIALOG_WAIT_S1,
                            "");
            // The bean is registered under the tag that onDestroy uses to remove all beans.
            UserInfoBean bean = (UserInfoBean) PayBeanFactory
                    .getInstance().getBean(mAct,
                            6,
                            "WalletBalanceActivity");
            bean.setResponseCallback(this);
            bean.execBean();

        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        }

    }

    /**
     * Finds views by resource name through ResUtils and makes this activity their click listener;
     * chargeTipText gets its listener only later, when a tip is shown.
     */
    private void initViews() {
        unloginLayout = (LinearLayout) findViewById(ResUtils.id(mAct,
                "bd_wallet_unlogin_layout"));
        loginButton = (Button) findViewById(ResUtils.id(mAct,
                "bd_wallet_balance_loginbtn"));
        emptyTipText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_empty_view_tip"));
        emptyTipText.setText(ResUtils.getString(mAct,
                "bd_wallet_unlogin_tip"));

        payItemLayout = findViewById(ResUtils.id(mAct,
                "bd_wallet_balance_pay_item_layout"));
        payItemLayout.setOnClickListener(this);
        balanceText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_balance"));
        chargeTipText = (TextView) findViewById(ResUtils.id(mAct,
                "wallet_balance_charge_tip"));
        virtualAccountText = (TextView) findViewById(ResUtils.id(mAct,
                "bd_wallet_balance_virtual_account"));
        infoImage = (ImageView) findViewById(ResUtils.id(mAct,
                "bd_wallet_balance_info_img"));
        infoImage.setOnClickListener(this);
        fetchCashLayout = findViewById(ResUtils.id(mAct,
                "bd_wallet_fetchcash_to_bankcard_item_layout"));
        fetchCashLayout.setOnClickListener(this);
        historyLayout = findViewById(ResUtils.id(mAct,
                "bd_wallet_balance_history"));
        historyLayout.setOnClickListener(this);
        baizhuanfenLayout = findViewById(ResUtils.id(mAct,
                "bd_wallet_baizhuanfen"));
        baizhuanfenLayout.setOnClickListener(this);
        bannerLayout = findViewById(ResUtils.id(mAct,
                "wallet_pay_pp_top_banner_ll"));
        bannerButton = (ImageButton) findViewById(ResUtils.id(mAct,
                "wallet_pay_pp_top_banner_ib"));
        bannerButton.setOnClickListener(this);

        setPwdLayout = (LinearLayout) findViewById(ResUtils.id(mAct,
                "set_pwd_layout"));
        setPwdTipsText = (TextView) findViewById(ResUtils.id(mAct,
                "set_pwd_tips"));
        SpannableString linkText = new SpannableString(ResUtils.getString(mAct,
                "wallet_base_set_pwd_tips"));
        // The color and click spans cover only the last 4 characters; for a 20-character tip that
        // is indices 16 to 20. A string shorter than 4 characters would give setSpan a negative
        // start.
        linkText.setSpan(
                new ForegroundColorSpan(ResUtils.getColor(mAct,
                        "ebpay_text_link_nomal")), linkText.length() - 4,
                linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setSpan(new SetPwdLinkSpan(this), linkText.length() - 4,
                linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setPwdTipsText.setClickable(true);
        // LinkMovementMethod is what lets the click span react to taps.
        setPwdTipsText.setMovementMethod(LinkMovementMethod.getInstance());
        setPwdTipsText.setText(linkText);
    }

    /**
     * Package-private, so other classes in this package can call it. With a cached mobile password
     * the password is verified first; otherwise binding starts at once.
     */
    final void checkPwdThenBind() {

        if (PayDataCache.getInstance().hasMobilePwd()) {

            verifyPassword();
        } else {
            startBindCard();
        }
    }

    final void startBindCard() {
        BaiduPay.getInstance().doBindCard(mAct, new BindCardListener(this));
    }

    private void verifyPassword() {

        PasswordController.getPassWordInstance().checkPwd(mAct,
                new PwdCheckListener(this));
    }

    /**
     * Fills the balance text, the charge tip and the frozen-amount line from fields set in
     * handleResponse; loginName is taken here and used in the preference key.
     */
    private void updateBalanceViews() {
        if (balanceText != null) {
            balanceText.setText(String.valueOf(balanceAmount));
        }
        String showTextTip = "";

        if (chargeTipText != null && payResponse != null && payResponse.user != null) {
            showTextTip = payResponse.user.getRecvInfo();
            loginName = payResponse.user.login_name;
        }
        if (!TextUtils.isEmpty(showTextTip)) {

            // A trailing ">" gets two spaces before it, so "Received 5.00>" becomes "Received 5.00
            // >".
            if (showTextTip.endsWith(">")) {
                showTextTip = showTextTip.substring(0, showTextTip.length() - 1)
                        + "  >";
            }
            if (mAct != null) {
                SharedPreferences sp = mAct.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
                String key = "recv_time_" + loginName;
                receiveTime = sp.getString(key, null);
                // If the reply has no recv_create_time, the tip's visibility stays as it was.
                if (payResponse.user.account.recv_create_time != null) {
                    // A time equal to the stored one means this tip was already shown, so it is
                    // made invisible but keeps its layout space.
                    if (payResponse.user.account.recv_create_time.equals(receiveTime)) {
                        chargeTipText.setVisibility(View.INVISIBLE);
                    } else {
                        receiveTime = payResponse.user.account.recv_create_time;
                        chargeTipText.setVisibility(View.VISIBLE);
                        chargeTipText.setText(showTextTip);
                        chargeTipText.setOnClickListener(this);
                    }
                }
            }
        } else {
            chargeTipText.setVisibility(View.INVISIBLE);
        }

        if (virtualAccountText != null && infoImage != null) {
            BigDecimal va = new BigDecimal(virtualAmount);
            // Any positive amount, such as "0.01", shows the frozen line and the info icon; "0.00"
            // hides both.
            if (va.doubleValue() > 0) {
                virtualAccountText.setVisibility(View.VISIBLE);
                infoImage.setVisibility(View.VISIBLE);
                virtualAccountText.setText(
                        String.format(ResUtils.getString(mAct,
                                "bd_wallet_balance_freeze_account_tips"), virtualAmount));
            } else {
                infoImage.setVisibility(View.INVISIBLE);
                virtualAccountText.setVisibility(View.INVISIBLE);
            }
        }
    }

}
