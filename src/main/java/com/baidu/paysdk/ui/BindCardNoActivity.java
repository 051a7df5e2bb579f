/*
 * Drives the card-number step of a bind-card flow. It lays out the screen by the bind origin in
 * mBindReq, enables Next once at least ten digits are typed, and sends a card-info request through
 * a reusable bean. On success the returned card type picks the next detail activity. Chosen
 * failure codes lead to a channel list or to one of two prompt dialogs that onPrepareDialog fills
 * from mDialogMsg. The bind origin also steers the request parameters, back-key handling and the
 * supported-cards page, and cardType carries the last response's type into that page.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.paysdk.beans.BindCardRequestBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.ScoreTipBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.ScoreTipResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

public class BindCardNoActivity extends BindBaseActivity {

    /**
     * Taken from the "bind_is_first" intent extra on a fresh start, or from the "isFrist" key when
     * state is restored. When true and the origin is neither 1 nor 5, Back shows dialog 4 instead
     * of the default handling.
     */
    private boolean isFirstBind;

    /**
     * Starts at 1 and is overwritten with card_info.card_type by each successful type-4 response.
     * onTipCenterLeftClick maps 1 to "credit" and any other value to "debit", then resets it to 1.
     */
    private int cardType = 1;

    /**
     * Written by handleFailure, only for error codes 100027 and 100028, together with the message
     * for dialog 33.
     */
    int failCode = 100027;

    /**
     * Created lazily with factory id 4 and the "BindCardNoActivity" tag, then reused by both
     * queryCardInfo and doNext. cancleRequest removes it from BeanManager.
     */
    private BindCardRequestBean bindBean;

    /**
     * Next stays disabled and the clear button hidden here; onCreate calls checkFields right
     * afterwards to set their real state. The switch below then fills the tips, the card-number
     * field and the name area for bind origins 0, 1, 2, 3 and 5; any other origin leaves them as
     * inflated.
     */
    private void setupCardViews() {

        addContentView(ResUtils.layout(getActivity(),
                "ebpay_layout_bind_card_no"));
        initViewFields();
        mNext.setEnabled(false);
        mCardClear.setVisibility(View.GONE);
        switch (mBindReq.getmBindFrom()) {
            case 0:

                if (mPayReq.isZhuanZhang()) {
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_add_debit_tip"));
                } else if (mPayReq.isBalanceCharge()) {
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_tip_balance_charge"));
                } else {
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_account_safe"));
                }

                showCardName();

                break;
            case 1:

                if (mBindReq.needSetPwd) {
                    initActionBar("ebpay_set_phone_paycode");
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_tobe_active_set_pwd_tips"));
                } else {
                    // bind cards
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_account_safe"));
                }
                showCardName();
                break;

            case 2:
            case 5:
                // Origins 2 and 5 share the card-field setup below and differ only in the top tip:
                // 2 shows a transfer or completion tip, and 5 shows a set-password or
                // complete-only tip.
                if (mBindReq.getmBindFrom() == 2) {
                    // complete your information
                    if (isZhuanZhang()) {
                        setTipTopLeft(ResUtils.getString(getActivity(),
                                "ebpay_add_debit_tip"));
                    } else {
                        setTipTopLeft(ResUtils.getString(getActivity(),
                                "ebpay_tip_compl"));
                    }
                } else if (mBindReq.needSetPwd) {
                    initActionBar("ebpay_set_phone_paycode");
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_tobe_active_set_pwd_tips"));
                } else {
                    setTipTopLeft(ResUtils.getString(getActivity(),
                            "ebpay_only_complete_top_left_tip"));
                }
                // The rest of this branch reads the bonded card, so the activity finishes here
                // when there is none rather than dereferencing null.
                if (mBindReq.mBondCard == null) {
                    finish();
                    return;
                }
                String num = mBindReq.mBondCard.getLast4Num();
                // With a mobile password, the field becomes fixed text and is disabled, for
                // example "<bank> <debit label> <last-nums label>1234"; isFormValid then takes
                // account_no instead of typed input. Without one, only the hint shows the last
                // four digits and the user types the number.
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    mCardNo.setFormatEnable(false);
                    // card_type 2 gets the debit label; every other value gets the credit label.
                    if (mBindReq.mBondCard.card_type == 2) {
                        mCardNo.setText(mBindReq.mBondCard.bank_name
                                + " "
                                + ResUtils.getString(getActivity(),
                                "wallet_base_mode_debit")
                                + " "
                                + ResUtils.getString(getActivity(),
                                "ebpay_last_nums") + num);
                    } else {
                        mCardNo.setText(mBindReq.mBondCard.bank_name
                                + " "
                                + ResUtils.getString(getActivity(),
                                "wallet_base_mode_credit")
                                + " "
                                + ResUtils.getString(getActivity(),
                                "ebpay_last_nums") + num);
                    }
                    mCardNo.setEnabled(false);
                } else {
                    mCardNo.setHint(String.format(getString(ResUtils.string(
                            getActivity(), "ebpay_hint_last4num")), num));
                }

                showCardName();
                setTipCenterLeft(null);
                break;
            // 找回支付密码
            case 3:
                setTipTopLeft(ResUtils.getString(getActivity(),
                        mBindReq.needSetPwd ? "ebpay_tip_set_pwd" : "ebpay_tip_find_pwd"));
                setTipCenterLeft(null);
                if (mBindReq.mBondCard != null) {
                    String card4Num = mBindReq.mBondCard.getLast4Num();
                    mCardNo.setHint(String
                            .format(getString(ResUtils.string(getActivity(),
                                    "ebpay_hint_last4num")), card4Num));
                }
                // Only the last character of the cached name is shown, behind a star: a
                // three-character name becomes "*" plus its third character. A null or empty name
                // is passed through as it is.
                String userName = PayDataCache.getInstance().getUserName();
                String realName = "";
                if (!TextUtils.isEmpty(userName)) {
                    realName = "*" + userName.charAt(userName.length() - 1);
                } else {
                    realName = userName;
                }
                setCardNameArea(realName);
                break;

            default:
                break;
        }
    }

    private void showCardName() {
        setCardNameArea(PayDataCache.getInstance().getFormatUserName());
    }

    private void showLeaveDialog() {
        GlobalUtils.safeShowDialog(this, 4, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stastics("firstNext");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A fresh launch reads the intent extra; a recreated activity reads the saved bundle, so
        // the leave-dialog behaviour survives recreation.
        if (savedInstanceState == null) {
            isFirstBind = getIntent().getBooleanExtra("bind_is_first", false);
        } else {
            isFirstBind = savedInstanceState.getBoolean("isFrist", false);
        }
        // Views, field checks, the score-tip request and the keyboard are all skipped when
        // checkBindVadility fails.
        if (checkBindVadility()) {
            setupCardViews();
            checkFields();
            // The score tip (bean id 15) is requested only for a real payment; its answer arrives
            // in handleResponse as type 15 and fills the score-tip TextView.
            if (mBindReq.isRealPay()) {
                ScoreTipBean scoreBean = (ScoreTipBean) PayBeanFactory.getInstance().getBean(getActivity(), 15,
                        "BindCardNoActivity");
                scoreBean.setResponseCallback(this);
                scoreBean.execBean();
            }
            initSafeKeyBoard();
        }
    }

    /**
     * Sends the same bean with request type "0", whereas doNext sends "1"; both kinds of answer
     * come back through the same handleResponse and handleFailure.
     */
    final void queryCardInfo() {
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S2, ResUtils.getString(getActivity(),
                "ebpay_safe_handle"));
        if (bindBean == null) {
            bindBean = (BindCardRequestBean) PayBeanFactory.getInstance().getBean(getActivity(),
                    4, "BindCardNoActivity");
        }
        bindBean.setResponseCallback(this);
        bindBean.setRequestType("0");
        bindBean.execBean();
    }

    /**
     * Starts the channel list with a copy of this activity's intent extras plus the entered
     * number. Request code 40976 is matched in onActivityResult, which handles the list's result.
     */
    final void goToSignChannelList() {
        if (mBindReq != null) {
            mBindReq.setmBankCard(mCardNoText);
            Bundle myBundle = getIntent().getExtras();
            if (myBundle == null) {
                myBundle = new Bundle();
            }
            myBundle.putString("mCardNoText", mCardNoText);
            Intent intent = new Intent(getActivity(), SignChannelListActivity.class);
            intent.putExtras(myBundle);
            startActivityForResult(intent, 40976);
        }

    }

    @Override
    protected void cancleRequest() {
        if (bindBean != null) {
            BeanManager.getInstance().removeBean(bindBean);
        }
    }

    /**
     * The clear button appears only while the card field has focus, is enabled and holds text.
     * Next needs at least ten characters once spaces are removed: "6222 0212 3" becomes
     * "622202123", which has nine, so Next stays disabled. When the card field is not visible,
     * Next is always enabled.
     */
    @Override
    protected void checkFields() {
        boolean nextEnable = true;
        mCardClear.setVisibility(View.GONE);
        View focusView = this.getWindow().getCurrentFocus();
        String typedCardNo = mCardNo.getText().toString();
        if (focusView != null && focusView.getId() == mCardNo.getId()) {
            if (mCardNo.isEnabled() && !TextUtils.isEmpty(typedCardNo)) {
                mCardClear.setVisibility(View.VISIBLE);
            }
        }
        if (mCardNo.getVisibility() == View.VISIBLE) {
            String plainCardNo = typedCardNo.replace(" ", "").trim();
            if (TextUtils.isEmpty(plainCardNo) || plainCardNo.length() < 10) {
                nextEnable = false;
            }
        }
        mNext.setEnabled(nextEnable);
    }

    @Override
    protected void doNext() {
        // mCardNoText has already been filled by isFormValid before this runs.
        if (!checkBindVadility()) {
            return;
        }
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S2, ResUtils
                .getString(getActivity(), "ebpay_safe_handle"));
        if (bindBean == null) {
            bindBean = (BindCardRequestBean) PayBeanFactory.getInstance()
                    .getBean(getActivity(), 4, "BindCardNoActivity");
        }
        bindBean.setResponseCallback(this);
        // The pair sent depends on the origin. Origin 3 with a bonded card sends the typed number
        // plus the bonded account_no. Origins 2 and 5 with a mobile password send an empty first
        // value and mCardNoText, which is the account_no because the field is disabled. Without a
        // password they send the typed number plus account_no. If 2 or 5 has no bonded card,
        // setCardInfo is not called, so the reused bean keeps whatever it held before. All other
        // origins send the typed number and an empty string.
        if (mBindReq.getmBindFrom() == 3
                && mBindReq.mBondCard != null) {
            bindBean.setCardInfo(mCardNoText, mBindReq.mBondCard.account_no);
        } else if (mBindReq.getmBindFrom() == 2
                || mBindReq.getmBindFrom() == 5) {
            if (PayDataCache.getInstance().hasMobilePwd()) {
                bindBean.setCardInfo("", mCardNoText);
            } else if (mBindReq.mBondCard != null) {
                bindBean.setCardInfo(mCardNoText, mBindReq.mBondCard.account_no);
            }

        } else {
            bindBean.setCardInfo(mCardNoText, "");
        }

        // needBindCheck is only ever set to false here, for origin 3; this method never sets it
        // back.
        if (mBindReq.getmBindFrom() == 3) {
            bindBean.needBindCheck = false;
        }
        // Channel number and sub-bank code are cleared on every submit, before the request is
        // sent.
        mBindReq.setChannelNo("");
        mBindReq.setSubBankCode("");
        bindBean.setRequestType("1");
        bindBean.execBean();
    }

    @Override
    public void handleFailure(int requestType, int errorCode, String errorMsg) {
        super.handleFailure(requestType, errorCode, errorMsg);

        // Only card-info (type 4) failures are handled here. The error message is kept in
        // mDialogMsg for onPrepareDialog. Code 100010 opens the channel list, 100040 and 100026
        // show dialog 3, 100027 and 100028 show dialog 33 with the card number appended, and any
        // other code shows dialog 12.
        if (4 == requestType) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2);
            mDialogMsg = errorMsg;
            if (errorCode == 100010) {
                goToSignChannelList();
            } else if (errorCode == 100040
                    || errorCode == 100026) {
                GlobalUtils.safeShowDialog(this, 3, "");
            } else if (errorCode == 100027
                    || errorCode == 100028) {
                failCode = errorCode;
                mDialogMsg = errorMsg + mCardNoText;
                GlobalUtils.safeShowDialog(this, 33, "");
            } else {
                GlobalUtils.safeShowDialog(this, 12, "");
            }
        }
    }

    @Override
    public void handleResponse(int type, Object respData, final String msg) {
        super.handleResponse(type, respData, msg);
        if (4 == type) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2);

            // The discount id and amount are copied onto the cached pay request before the
            // card_info null check, and only when card_info is present. The amount is copied only
            // when it is non-empty.
            GetCardInfoResponse response = (GetCardInfoResponse) respData;
            PayRequest request = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
            if (request != null && response.card_info != null) {
                request.setmChannelDiscountIds(response.card_info.activity_id);
            }

            if (request != null && response.card_info != null && !TextUtils.isEmpty(response.card_info.easypay_amount)) {
                request.setmChannelDiscountAmount(response.card_info.easypay_amount);
            }

            // A response without card_info dismisses the wait dialog and stops here, with no
            // navigation and no change to cardType.
            if (response.card_info == null) {
                return;
            }
            mBindReq.setmBankInfo(response);
            cardType = response.card_info.card_type;
            mBindReq.setmBankCard(mCardNoText);
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Card type 1 with both valid_code and valid_date required as "0" goes to
            // BindCardDetailCredit2Activity. That path also carries is_bind_from_first and copies
            // the bonded card's verify code and valid date. Other type-1 cards go to
            // BindCardDetailCreditActivity, and any other type goes to BindCardDetailActivity.
            if (response.card_info.card_type == 1) {
                if (mBindReq.getmBankInfo() != null
                        && mBindReq.getmBankInfo().channel_info != null
                        && mBindReq.getmBankInfo().channel_info.card_item_required != null
                        && "0".equals(mBindReq.getmBankInfo().channel_info.card_item_required.valid_code)
                        && "0".equals(mBindReq.getmBankInfo().channel_info.card_item_required.valid_date)) {

                    bundle.putBoolean("is_bind_from_first", true);
                    CardData.BondCard mCard = mBindReq.getmBondCard();
                    if (mCard != null) {
                        mBindReq.setmCvv(mCard.verify_code);
                        mBindReq.setmValidDate(mCard.valid_date);
                    }
                    startNextActivity(bundle, BindCardDetailCredit2Activity.class);
                } else {
                    startNextActivity(bundle,
                            BindCardDetailCreditActivity.class
                    );
                }

            } else {
                startNextActivity(bundle,
                        BindCardDetailActivity.class
                );
            }
        } else if (15 == type) {
            ScoreTipResponse response = (ScoreTipResponse) respData;
            if (!TextUtils.isEmpty(response.score_tip)) {
                TextView scoreTV = (TextView) findViewById(ResUtils.id(this,
                        "ebpay_score_tip"));
                scoreTV.setText(response.score_tip);
            }
        }
    }

    /**
     * Always returns true; its real work is setting mCardNoText. A disabled field yields the
     * bonded account_no, leaving the earlier value if there is no bonded card. An enabled field
     * yields getRealText().
     */
    @Override
    protected boolean isFormValid() {
        if (!mCardNo.isEnabled()) {
            if (mBindReq.mBondCard != null) {
                mCardNoText = mBindReq.mBondCard.account_no;
            }
        } else {
            mCardNoText = mCardNo.getRealText();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Origins 1 and 5 report a failed bind to PayController with an empty message and finish
        // without asking.
        if (mBindReq.getmBindFrom() == 1) {
            PayController.getInstance().bindFail("");
            finish();
        } else if (mBindReq.getmBindFrom() == 5) {
            PayController.getInstance().bindFail("");
            finish();
        } else {
            if (isFirstBind) {
                showLeaveDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the channel list that carries extras is handled: its "errMsg"
        // string is shown through dialog 3.
        if (requestCode == 40976 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getExtras() != null) {
                    mDialogMsg = data.getExtras().getString("errMsg");
                    GlobalUtils.safeShowDialog(this, 3, "");
                }
            }
        }

    }

    @Override
    protected void onTipCenterLeftClick() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("webview_title",
                "ebpay_supported_cards");

        // For origin 0 a query string is built, for example
        // "discount=1&seller_user_id=S&buyer_user_id=B&total_amount=A&source_flag=3". Each
        // optional pair is added only when its value is non-empty, and the buyer, amount, order
        // and service pairs also need pay.easypay to be present.
        if (mBindReq.getmBindFrom() == 0) {
            String seller_user_id = "";

            if (PayDataCache.getInstance().getPayResponse() != null && PayDataCache.getInstance().getPayResponse().sp != null) {
                seller_user_id = PayDataCache.getInstance().getSellerUserId();
            }

            StringBuilder url_params = new StringBuilder();
            url_params.append("discount=1");
            if (!TextUtils.isEmpty(seller_user_id)) {
                url_params.append("&seller_user_id=" + seller_user_id);
            }

            DirectPayContentResponse payResponse = PayDataCache.getInstance().getPayResponse();
            if (payResponse != null && payResponse.pay != null
                    && payResponse.pay.easypay != null) {
                String buyer_user_id = payResponse.pay.easypay.getBuyerUserId();
                if (!TextUtils.isEmpty(buyer_user_id)) {
                    url_params.append("&buyer_user_id=" + buyer_user_id);
                }

                String strEasyPay = payResponse.pay.easypay.getAmount();
                if (!TextUtils.isEmpty(strEasyPay)) {
                    url_params.append("&total_amount=" + strEasyPay);
                }

                String trans_need_to_pay = PayDataCache.getInstance().getInsideTransOrder();
                if (!TextUtils.isEmpty(trans_need_to_pay)) {
                    url_params.append("&trans_need_to_pay=" + trans_need_to_pay);
                }

                String service = payResponse.pay.easypay.getService();
                if (!TextUtils.isEmpty(service)) {
                    url_params.append("&service=" + service);
                }
            }

            url_params.append("&source_flag=3");


            // Transfers and balance charges use the debit-only bank list and set no bank_type.
            // Other origin-0 payments pass bank_type from cardType.
            if (isZhuanZhang()) {
                bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/bank_list.html?debit_only=1");
            } else if (isBalanceCharge()) {
                bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/bank_list.html?debit_only=1");
            } else {
                if (cardType == 1) {
                    bundle.putString("bank_type", "credit");
                } else {
                    bundle.putString("bank_type", "debit");
                }
                bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/bank_list.html");
            }
            bundle.putString("channel_discount_params", url_params.toString());
        } else {
            if (cardType == 1) {
                bundle.putString("bank_type", "credit");
            } else {
                bundle.putString("bank_type", "debit");
            }

            bundle.putString("jump_url", "https://www.baifubao.com/content/mywallet/h5/sign_list.html");
        }
        // Resetting cardType means a later click defaults to "credit" until a new card-info
        // response arrives.
        cardType = 1;
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Removes every bean created with this activity's tag, which covers both the card-info
        // bean and the score-tip bean.
        BeanManager.getInstance().removeAllBeans("BindCardNoActivity");
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            // Dialog 3 shows mDialogMsg with a choose-credit button and a confirm button. Dialog
            // 33 shows the message with the card number appended, plus modify-card and confirm
            // buttons. Neither closes on an outside touch, and other ids go to the base class.
            case 3:
                PromptDialog generalDiaog = (PromptDialog) dialog;
                generalDiaog.setMessage(mDialogMsg);
                generalDiaog.setCanceledOnTouchOutside(false);
                generalDiaog.setNegativeBtn(ResUtils.string(getActivity(),
                        "ebpay_choose_credit_tip2"), new ChooseCreditListener(this));
                generalDiaog.setPositiveBtn(ResUtils.string(getActivity(),
                        "ebpay_confirm"), new ConfirmErrorListener(this));
                break;

            case 33:
                PromptDialog cardNoCantBindDialog = (PromptDialog) dialog;
                cardNoCantBindDialog.setMessage(mDialogMsg);
                cardNoCantBindDialog.setCanceledOnTouchOutside(false);
                cardNoCantBindDialog.setNegativeBtn(ResUtils.string(getActivity(),
                        "ebpay_choose_modify_card"), new ModifyCardListener(this));
                cardNoCantBindDialog.setPositiveBtn(ResUtils.string(getActivity(),
                        "ebpay_choose_confirm"), new ConfirmCardListener(this));
                break;

            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }
}
