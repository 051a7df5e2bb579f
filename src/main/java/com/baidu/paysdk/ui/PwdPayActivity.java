/*
 * Drives a password-confirmed payment screen. On start it gathers the pay and bond requests, the
 * cached pay response and the bound cards, then picks either a balance-only payment or a
 * preselected card. Prices come from calcPayment: the first call is remote, and its outcome
 * decides whether every later call stays remote or is computed locally. When the user pays,
 * startPay runs a balance-pay, SMS or one-key-pay bean, and the results come back through
 * handleResponse and handleFailure, matched by bean id. The nested PaymentSelectDialog edits
 * copies of payment and payPrice and recalculates through the PaymentController bridge. The chosen
 * payment, the price and both calculation flags survive a restart through onSaveInstanceState.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.BalancePayBean;
import com.baidu.paysdk.beans.CalcPaymentBean;
import com.baidu.paysdk.beans.OneKeyPayBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.PaySmsBean;
import com.baidu.paysdk.datamodel.BalancePayResponse;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.datamodel.PayRequest.PayPrice;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.storage.PayPreferences;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.ui.PayResultActivity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Listens for its own view clicks and for changes in the six-digit password box, so the pay area
 * only becomes clickable once a full password is entered.
 */
public class PwdPayActivity extends PayBaseActivity implements View.OnClickListener,
        SixNumberPwdView.OnPwdChangedListener {
    /**
     * Result codes of the SMS screen started with request code 100. In onActivityResult only this
     * value restores the password layout; every other code reopens payment-selection dialog 32.
     */
    public static final int PWD_PAY_RESULT_CANCEL = 0;
    public static final int PWD_PAY_RESULT_NEED_SELECT_CARD = 1;

    /**
     * Handed to the secure keyboard so it can scroll the content when the keyboard opens.
     */
    private SafeScrollView scrollView;
    /**
     * Hidden whenever a dialog or the SMS screen takes over, and shown again when the user cancels
     * back to this screen.
     */
    LinearLayout pwdPayLayout;

    private ImageButton closeButton;

    /**
     * Shows the amount due in yuan: the balance amount when no card is selected, otherwise the
     * card (easy) price.
     */
    private TextView payAmountView;
    /**
     * Shows the pre-discount amount with a strike-through, only while a remote calculation reports
     * a channel activity.
     */
    private TextView amountBeforeChannelView;
    private RelativeLayout paymentLayout;
    private TextView paymentView;
    private TextView paymentDiscountView;
    /**
     * One-time hint near the payment row. It stays visible until the user first taps that row,
     * which clears the stored preference.
     */
    private TextView scoreTipView;

    /**
     * The hidden input inside pwdInputBox that receives the secure-keyboard digits.
     */
    private SafeKeyBoardEditText pwdInputEdit;
    private SixNumberPwdView pwdInputBox;
    /**
     * Holds the inline error text and the forgot-password link. It is hidden at start and shown on
     * password-related failures.
     */
    View errorLayout;
    private TextView errorTipView;
    private View forgetPwdView;

    private Button payButton;
    private LinearLayout payLayout;

    Context context;

    /**
     * Either the debit-only list or all bound cards, depending on the pay request.
     * payment.bankCardSelectedIdx indexes into this array.
     */
    CardData.BondCard[] bondCards;
    CardData.BondCard bondCard;
    /*  用于存储充值卡绑定所有信息的request */
    BondPayRequest bondPayRequest;
    /* 用于存储支付请求所有信息的request */
    private PayRequest payRequest;

    /**
     * After onCreate this holds the response taken from PayDataCache, and it is the copy written
     * out in onSaveInstanceState.
     */
    DirectPayContentResponse directPayResponse;

    private PwdRequest pwdRequest;

    /* 
     * 第一次远程计算的结果决定后续是否使用本地计算
     */
    boolean useLocalCalculate = false;
    /**
     * Only the first remote calculation result changes the mode. A success keeps the remote path
     * (useLocalCalculate false), while a failure switches to local calculation for the rest of
     * this screen. Either way this flag then becomes false, so later results leave the mode alone.
     */
    boolean firstRemoteCalculate = true;

    /**
     * Receives a price calculation. Code 0 carries a new price plus any channel activity ids and
     * description. Code -1 means the remote calculation failed and every other argument is null.
     */
    interface CalcCallback {
        public void onCalcResult(int code, PayPrice price, String channelActivityIds, String channelActivityDesc);
    }

    /**
     * Lets the selection dialog, which is a static class, reach back into the activity. It hands
     * over its edited payment and price on confirm or new card, and delegates price calculation.
     */
    interface PaymentController {
        public void onNewCard(Payment payment, PayPrice price);

        public void onConfirm(Payment payment, PayPrice price);

        public void calcPayment(boolean balanceSelected, boolean scoreSelected, int bankCardIdx, CalcCallback callback);
    }

    /**
     * Kept so that prompt dialog 15 can hide the selection dialog while it is shown.
     */
    PaymentSelectDialog payDialog;

    /**
     * Builds the screen. If a required request or a valid pay response is missing, it reports a
     * client cancel and returns before any layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setFlagPaySdk();
        // 设置软件盘显示逻辑
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = getActivity();
        isOneKeyPay = true;//该键表示是否是一键支付

        // On a fresh start the pay request comes from the bean cache and the payment choice is
        // new. On a restore each object is read from the bundle under the keys written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            bondPayRequest = new BondPayRequest();
            payRequest = (PayRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_pay_request");
            payment = new Payment();
        } else {
            // The instanceof check is false for null or a value of another type, so a missing
            // entry simply leaves the field unset. The null test after the if/else then catches a
            // missing request.
            Serializable request = savedInstanceState.getSerializable("mBondRequest");
            if (request != null && request instanceof BondPayRequest) {
                bondPayRequest = (BondPayRequest) request;
            }
            request = savedInstanceState.getSerializable("mPayRequest");
            if (request != null && request instanceof PayRequest) {
                payRequest = (PayRequest) request;
            }
            request = savedInstanceState.getSerializable("mPayResponse");
            if (request != null && request instanceof DirectPayContentResponse) {
                directPayResponse = (DirectPayContentResponse) request;
                // The field is reassigned from PayDataCache a few steps later, so the rest of the
                // screen uses the cached copy rather than this deserialized object.
                directPayResponse.storeResponse(context);
            }
            request = savedInstanceState.getSerializable("mPayment");
            if (request != null && request instanceof Payment) {
                payment = (Payment) request;
            }
            request = savedInstanceState.getSerializable("mPayPrice");
            if (request != null && request instanceof PayPrice) {
                payPrice = (PayPrice) request;
            }
            // getBoolean returns false for an absent key. A bundle without these keys therefore
            // selects remote mode with the first-result switch already spent.
            useLocalCalculate = savedInstanceState.getBoolean("mUseLocalCalculate");
            firstRemoteCalculate = savedInstanceState.getBoolean("mFirstRemoteCalculate");

        }
        // Both requests are dereferenced below, so either one missing ends setup here with a
        // cancel callback and no content view.
        if (null == bondPayRequest || null == payRequest) {
            PayCallBackManager.callBackClientCancel();
            return;
        }
        // Registers the current request objects in BeanRequestCache under their own request ids.
        // After a restore these are new deserialized instances.
        BeanRequestCache.getInstance()
        .addBeanRequestToCache(bondPayRequest.getRequestId(), bondPayRequest);
        BeanRequestCache.getInstance()
                .addBeanRequestToCache(payRequest.getRequestId(), payRequest);

        if (null != pwdRequest) {
            BeanRequestCache.getInstance().addBeanRequestToCache(
                pwdRequest.getRequestId(), pwdRequest);
        }

        directPayResponse = PayDataCache.getInstance()
            .getPayResponse();

        // A missing or invalid pay response gives the same cancel path as missing requests.
        if (null == directPayResponse || !directPayResponse.checkResponseValidity()) {

                PayCallBackManager.callBackClientCancel();

            return;
        }

        if (payRequest.isOnlyUseDebitCard()) {
            bondCards = directPayResponse.getBondDebitCards();
        } else {
            bondCards = directPayResponse.getBondCards();
        }

        // Without card one-key pay the screen starts as balance-only. With it, at least one bound
        // card is required, and the card index and the balance choice (balance is on when its
        // planned amount is above zero) come from the request's price. Both defaults apply only on
        // a fresh start; a restore keeps the saved payment.
        if (!PayDataCache.getInstance().
                isUseCardOneKeyPay()) {
            if (savedInstanceState == null) {
                payment.balanceSelected = true;
                payment.bankCardSelectedIdx = Payment.NOT_SELECTED;
            }
        } else {
            if (null == bondCards || bondCards.length == 0) {
                PayCallBackManager.callBackClientCancel();
                return;
            }
            if (savedInstanceState == null) {
                payment.bankCardSelectedIdx = payRequest.getPayPrice().bankCardSelectedIdx;
                payment.balanceSelected = StringUtils.isAmountMoreThanZero(payRequest.getPayPrice().balancePayAmount);
            }
        }

        setContentView(ResUtils.layout(context, "wallet_base_ebpay_pwdpay_activity"));

        scrollView = (SafeScrollView) findViewById(ResUtils.id(getActivity(), "scrollview"));

        pwdPayLayout = (LinearLayout) findViewById(ResUtils.id(context, "pwd_pay_layout"));

        payAmountView = (TextView) findViewById(ResUtils.id(context, "pay_amount"));

        closeButton = (ImageButton) findViewById(ResUtils.id(context, "btn_close"));
        // The close button, payment row, forgot-password link and pay area all route to onClick,
        // which tells them apart by identity.
        closeButton.setOnClickListener(this);

        amountBeforeChannelView = (TextView) findViewById(ResUtils.id(context, "pay_amount_before_channel"));

        paymentLayout = (RelativeLayout) findViewById(ResUtils.id(context, "payment_layout"));
        paymentLayout.setOnClickListener(this);

        paymentView = (TextView) findViewById(ResUtils.id(context, "payment"));
        paymentDiscountView = (TextView) findViewById(ResUtils.id(context, "payment_discount"));


        scoreTipView = (TextView) findViewById(ResUtils.id(context, "score_tip_first_launch"));

        pwdInputBox = (SixNumberPwdView) findViewById(ResUtils.id(context, "pwd_input_box"));
        // Password length changes reach onPwdChanged, which toggles the pay area.
        pwdInputBox.addSixNumberPwdChangedListenter(this);

        errorLayout = findViewById(ResUtils.id(context, "error_layout"));
        errorLayout.setVisibility(View.GONE);
        errorTipView = (TextView) findViewById(ResUtils.id(context, "error_tip"));

        forgetPwdView = findViewById(ResUtils.id(context, "forget_pwd"));
        forgetPwdView.setOnClickListener(this);

        payLayout = (LinearLayout) findViewById(ResUtils.id(context, "pay_layout"));
        payLayout.setOnClickListener(this);

        payButton = (Button) findViewById(ResUtils.id(context, "pay_btn"));
        // Pay stays disabled until six digits are present.
        setPayButtonEnabled(false);

        pwdInputEdit = (SafeKeyBoardEditText) pwdInputBox.findViewById(ResUtils.id(getActivity(), "pwd_input"));
        // Ties the secure keyboard to the scroll view and the pay button, and sets its gap to 20.
        pwdInputEdit.initSafeKeyBoardParams(scrollView, scrollView, payButton, false);
        // 设置安全键盘的缝隙。
        pwdInputEdit.setGap(20);
        // A fresh start asks for an initial price. Only a code-0 result stores the price and
        // activity info and redraws. On failure payPrice stays unset and the payment view is not
        // drawn. A restore already has a saved price, so it redraws directly.
        if (savedInstanceState == null) {
            calcPayment(payment.balanceSelected, payment.scoreSelected, payment.bankCardSelectedIdx,
                    new CalcCallback() {
                        @Override
                        public void onCalcResult(int code, PayPrice newPrice, String channelActivityIds,
                                String channelActivityDesc) {
                            if (code == 0) {
                                payPrice = newPrice;
                                payment.channelActivityIds = channelActivityIds;
                                payment.channelActivityDesc = channelActivityDesc;
                                refreshPaymentView();
                            }
                        }
                    });
        } else {
            refreshPaymentView();
        }
    }

    /**
     * Copies the current choice into payRequest before any pay or new-card step. In local mode the
     * easy price is sent as the score/balance amount. In remote mode it is sent as the channel
     * discount amount, together with the activity ids. Balance and score amounts are set only when
     * selected and cleared to null otherwise.
     */
    final void fillPayRequest() {
        if (useLocalCalculate) {
            payRequest.setmScoreBalanceAmount(payPrice.easyPrice);
        } else {
            payRequest.setmChannelDiscountIds(payment.channelActivityIds);
            payRequest.setmChannelDiscountAmount(payPrice.easyPrice);
        }
        if (payment.balanceSelected) {
            payRequest.setmBalancePayAmount(payPrice.balanceAmount);
        } else {
            payRequest.setmBalancePayAmount(null);
        }
        if (payment.scoreSelected) {
            payRequest.setmScorePayAmount(payPrice.scoreAmount);
        } else {
            payRequest.setmScorePayAmount(null);
        }
    }

    // 如果为空不提示，非空的情况下提示。
    private void showErrorTip(String tip) {
        // setText runs even when the tip is hidden, so an empty tip also clears any earlier
        // message.
        if (errorTipView != null) {
            errorTipView.setVisibility(!TextUtils.isEmpty(tip) ? View.VISIBLE : View.GONE);
            errorTipView.setText(tip);
        }
    }

    /**
     * Enabling toggles payLayout, the real click target. The button itself only switches its left
     * icon and text colour between the normal and disabled looks.
     */
    private void setPayButtonEnabled(boolean enable) {
        payLayout.setEnabled(enable);
        if (enable) {
            payButton.setCompoundDrawablesWithIntrinsicBounds(
                ResUtils.drawable(PwdPayActivity.this, "wallet_base_pwdpay_logo_normal"), 0, 0, 0);
            payButton.setTextColor(ResUtils.getColor(PwdPayActivity.this, "ebpay_white"));
        } else {
            payButton.setCompoundDrawablesWithIntrinsicBounds(
                ResUtils.drawable(PwdPayActivity.this, "wallet_base_pwdpay_logo_disable"), 0, 0, 0);
            payButton.setTextColor(ResUtils.getColor(PwdPayActivity.this, "ebpay_gray_disable"));
        }
    }

    /**
     * The result always arrives through the callback. In local mode the price comes from
     * payRequest.countPayAmount and is posted to the UI queue, so the callback runs after this
     * method returns, as it does in the remote case. In remote mode a wait dialog opens and
     * calculation bean 16 runs; its response lands in handleResponse or handleFailure.
     */
    final void calcPayment(boolean balanceSelected, boolean scoreSelected, int bankCardSelectedIdx,
            final CalcCallback callback) {
        if (useLocalCalculate) {
            final PayPrice newPrice = payRequest.countPayAmount(context, scoreSelected, balanceSelected);
            // Posting keeps the callback order the same as the remote path, where callers such as
            // the selection dialog have already stored their pending state before the result
            // arrives.
            pwdInputBox.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCalcResult(0, newPrice, null, null);
                }
            });
        }else {
            CardData.BondCard card = null;
            // NOT_SELECTED means balance only, so no card is sent to the calculation.
            if (bankCardSelectedIdx != Payment.NOT_SELECTED) {
                card = bondCards[bankCardSelectedIdx];
            }
            // Only one pending remote callback is kept. A second call before the first response
            // replaces it, and both responses then reach the newer callback.
            this.calcCallback = callback;
            // Shown on the top activity because the selection dialog may be covering this one when
            // a recalculation starts.
            GlobalUtils.safeShowDialog(getTopActivity(), DIALOG_WAIT_S0,
                    ResUtils.getString(this, "ebpay_calc_payment_loading"));
            CalcPaymentBean bean = (CalcPaymentBean) PayBeanFactory.getInstance()
                    .getBean(context, 16, "PwdPayActivity");
            bean.setResponseCallback(this);
            // Saved for buildPayPrice, which uses this pair to override the balance tip when the
            // calculation reports balance cannot be used.
            calcTipResult = bean.calcPayment(card, balanceSelected, scoreSelected);
            bean.execBean();
        }
    }


    private CalcCallback calcCallback;

    private PaySmsBean smsCodeBean;

    private OneKeyPayBean payBean;

    private PayDataCache.Pair calcTipResult;

    /**
     * Turns a remote calculation response into a PayPrice. Totals come from PayDataCache, and the
     * amounts, tips and easy price come from the response. Balance and score count as enabled only
     * when their transfer amount is non-zero. For example, a balance_trans_amount of "0" or an
     * empty string disables the balance option.
     */
    private PayRequest.PayPrice buildPayPrice(CalcPaymentResponse response) {
        PayRequest.PayPrice price = new PayRequest.PayPrice();
        price.balanceTotalAmount = PayDataCache.getInstance().getCanBalance();
        price.balanceAmount = response.balance_trans_amount;
        price.balanceIsEnable = !PayUtils.isZeroAmount(response.balance_trans_amount);
        price.balanceTip = response.balance_select_desc;    
        // When the pair's first value is false, its second value replaces the server's balance
        // description. The dialog shows that text as a toast when a disabled balance option is
        // tapped.
        if(!(Boolean) calcTipResult.first){
            price.balanceTip=(String) calcTipResult.second;
        }
        
        price.scoreIsEnable = !PayUtils.isZeroAmount(response.score_trans_amount);
        price.scoreTotalAmount = PayDataCache.getInstance().getTotalScore();
        price.scoreAmount = response.score_trans_amount;
        price.scoreTransFen = response.score_trans_fen;
        price.scoreTip = response.score_select_desc;

        // The easy price is what remains for the card. The dialog disables card choice when it is
        // zero.
        price.easyPrice = response.easypay_amount;
        price.easyTip = response.easypay_select_desc;
        return price;

    }

    private boolean isNoBankCardSelected() {
        return payment.bankCardSelectedIdx == Payment.NOT_SELECTED;
    }

    /**
     * The committed choice and its price. The selection dialog edits clones and replaces both only
     * on confirm or new card.
     */
    Payment payment;
    PayPrice payPrice;

    /**
     * Redraws the payment summary from payment and payPrice. A card label and its channel discount
     * appear only when a card is selected; otherwise the label reads as balance payment. payPrice
     * must be set, because its amounts are read unconditionally.
     */
    final void refreshPaymentView() {
        if (isNoBankCardSelected()) {
            paymentView.setText(String.format(ResUtils.getString(context,
                "ebpay_pwdpay_payment_pre"), ResUtils.getString(context,
                "ebpay_pwdpay_balance_pay")));
            paymentDiscountView.setVisibility(View.GONE);
        } else {
            paymentView.setText(String.format(ResUtils.getString(context,
                    "ebpay_pwdpay_payment_pre"), bondCards[payment.bankCardSelectedIdx].getCardDesc(context)));
            if (payment.channelActivityDesc == null) {
                paymentDiscountView.setVisibility(View.GONE);
            } else {
                paymentDiscountView.setVisibility(View.VISIBLE);
                paymentDiscountView.setText(payment.channelActivityDesc);
            }
        }
        String yuan = isNoBankCardSelected() ? StringUtils.fen2Yuan(payPrice.balanceAmount)
                : StringUtils.fen2Yuan(payPrice.easyPrice);
        payAmountView.setText(String.format(ResUtils.getString(context,
                "bd_wallet_yuan"), yuan));
        scoreTipView.setVisibility(View.GONE);
        // The preference defaults to true, so the hint shows until the user first opens the
        // payment selection.
        if (PayPreferences.getBoolean(context, "pwdpay_display_score_tip", true)) {
            scoreTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches taps by view identity. Close reports a client cancel, the pay area starts
     * payment, forgot-password hands off to the password controller, and the payment row opens the
     * selection dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            GlobalUtils.hideKeyboard(getActivity());
            PayCallBackManager.callBackClientCancel();
        } else if (v == payLayout) {
            startPay();
        } else if (v == forgetPwdView) {
            // The password box is cleared whatever result the password flow reports.
            PasswordController.getPassWordInstance().fogetPasswd(context,
                new IWalletListener() {
                    @Override
                    public void onResult(Object result) {
                        pwdInputBox.resetPwd();
                    }
                });
        } else if (v == paymentLayout) {
            // The hint is shown only once. Hiding it here and storing false keeps it hidden on
            // later launches too.
            if (scoreTipView.getVisibility() == View.VISIBLE) {
                scoreTipView.setVisibility(View.GONE);
                PayPreferences.setBoolean(context,
                    "pwdpay_display_score_tip",
                    false);
            }
            // Dialog 32 is the selection dialog built in onCreateDialog. The password layout is
            // hidden while it is up and comes back after the SMS screen is cancelled or a prompt
            // restores it.
            GlobalUtils.safeShowDialog(this, 32, "");
            pwdPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The user's payment choice. It is Serializable so it can be saved in the instance state, and
     * Cloneable so the selection dialog can edit a private copy. bankCardSelectedIdx is an index
     * into the bound-card array, or NOT_SELECTED for balance-only payment.
     */
    static class Payment implements Serializable, Cloneable {
        private static final long serialVersionUID = 5803112233141910015L;

        public static final int NOT_SELECTED = -1;

        public boolean balanceSelected = false;
        public boolean scoreSelected = false;
        public int bankCardSelectedIdx = NOT_SELECTED;
        public String channelActivityIds = null;
        public String channelActivityDesc = null;

        public Payment() {
        }

        @Override
        protected Payment clone() {
            // A shallow copy is independent here because every field is a primitive or an
            // immutable String.
            try {
                return (Payment) super.clone();
            } catch (CloneNotSupportedException e) {
                Log.e("PwdPayActivity", e.toString());
                return null;
            }
        }
    }

    /**
     * Id 32 builds the selection dialog from the current payment and price, wired through a
     * PaymentController. Confirm adopts the dialog's copies and pays at once. New card adopts
     * them, fills the pay request and shows base dialog 23. Calculation requests go to the
     * activity's calcPayment, so mode switching and callback routing stay in one place.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 32) {
            payDialog = new PaymentSelectDialog(context, bondCards, payment,
                    payPrice, new PaymentController() {

                        @Override
                        public void onConfirm(Payment payment, PayPrice payPrice) {
                            PwdPayActivity.this.payment = payment;
                            PwdPayActivity.this.payPrice = payPrice;
                            startPay();
                        }

                        @Override
                        public void onNewCard(Payment payment, PayPrice payPrice) {
                            PwdPayActivity.this.payment = payment;
                            PwdPayActivity.this.payPrice = payPrice;
                            fillPayRequest();
                            GlobalUtils.safeShowDialog(PwdPayActivity.this, 23, "");
                        }

                        @Override
                        public void calcPayment(boolean balanceSelected, boolean scoreSelected,
                                int bankCardSelectedIdx, CalcCallback callback) {
                            PwdPayActivity.this.calcPayment(balanceSelected, scoreSelected, bankCardSelectedIdx,
                                callback);
                        }
                    });
            dialog = payDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Configures prompt dialogs by id before each showing. Id 11 is the no-network prompt with a
     * wireless-settings button. Id 12 shows mDialogMsg with a single confirm button. Id 18 is the
     * abandon-payment prompt. Id 32 only sets the selection dialog's width. Unknown ids go to the
     * base class.
     */
    @Override
    public void onPrepareDialog(final int dialog, final Dialog prompt) {
        switch (dialog) {
        case 11:
            PromptDialog startSettingDlg = (PromptDialog) prompt;
            startSettingDlg.setMessage(getString(ResUtils.string(this, "ebpay_no_network")));
            startSettingDlg.setCanceledOnTouchOutside(false);
            startSettingDlg.setNegativeBtn(ResUtils.string(this, "ebpay_cancel"),
                new DialogBtnFunc() {
                    @Override
                    public void OnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            startSettingDlg.setPositiveBtn(ResUtils.string(this, "ebpay_setting"),
                new DialogBtnFunc() {
                    @Override
                    public void OnClick(Dialog dialog) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
                    }
                });
            break;
        case 12:
            PromptDialog unBindDlg = (PromptDialog) prompt;
            // mDialogMsg is set in handleFailure just before this dialog is shown.
            unBindDlg.setMessage(mDialogMsg);
            unBindDlg.setCanceledOnTouchOutside(false);
            // The confirm button finishes this activity; see getPosBtnFuncOfUpdateTipDlg.
            unBindDlg.setPositiveBtn(ResUtils.string(this, "ebpay_confirm"),
                getPosBtnFuncOfUpdateTipDlg());
            unBindDlg.hideNegativeButton();
            break;
        case 15:
            PromptDialog tipCompleteDialog = (PromptDialog) prompt;
            tipCompleteDialog.setMessage(ResUtils.getString(context,
                    "ebpay_tip_complete"));
            tipCompleteDialog.setCanceledOnTouchOutside(false);
            tipCompleteDialog.setNegativeBtn(
                    ResUtils.string(context, "ebpay_cancel_fill_info"),
                new DialogBtnFunc() {
                    
                    @Override
                    public void OnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            tipCompleteDialog.setPositiveBtn(
                    ResUtils.string(context, "ebpay_fill_info"), new DialogBtnFunc() {
                    
                    @Override
                    public void OnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            // Assumes payDialog was already created by an earlier showing of dialog 32.
            payDialog.hide();
            break;
        case 17:
            PromptDialog client_disable_dialog = (PromptDialog) prompt;
            client_disable_dialog
                    .setMessage(mDialogMsg);
            client_disable_dialog.setCanceledOnTouchOutside(false);
            client_disable_dialog.setNegativeBtn(ResUtils.string(context, "ebpay_cancel"), new DialogBtnFunc() {

                @Override
                public void OnClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            client_disable_dialog.setPositiveBtn(
                    ResUtils.getString(context, "ebpay_call_kefu"), new DialogBtnFunc() {
                        
                        @Override
                        public void OnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            break;
        case 34:
            // The password layout is hidden before the base class prepares dialog 34.
            pwdPayLayout.setVisibility(View.GONE);
            super.onPrepareDialog(dialog, prompt);
            break;
        case 32:
            // Width is the screen width less 20dp. On a 1080-pixel screen where 20dp is 60 pixels,
            // the dialog is 1020 pixels wide.
            int dialogWidth = DisplayUtils.getDisplayWidth(context)
                    - DisplayUtils.dip2px(context, 20.0f);
            prompt.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);
            break;
        case 18:
            PromptDialog cancelDialog = (PromptDialog) prompt;
            cancelDialog.setCanceledOnTouchOutside(false);
            // Message and confirm text depend on whether the request is a balance top-up or a
            // purchase.
            if(payRequest.isBalanceCharge()){
                cancelDialog.setMessage(ResUtils.getString(context,"ebpay_confirm_abandon_balance_charge"));
            }else{
                cancelDialog.setMessage(ResUtils.getString(context,"ebpay_confirm_abandon_pay"));
            }
            cancelDialog.setNegativeBtn(ResUtils.string(context,"ebpay_cancel"),
                    new DialogBtnFunc() {

                        @Override
                        public void OnClick(Dialog dialog) {
                            // Declining to abandon restores the password layout that onBackPressed
                            // hid.
                            pwdPayLayout.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
            
            int resurce= payRequest.isBalanceCharge()?ResUtils.string(context,"ebpay_abandon_balance_charge"):ResUtils.string(context,"ebpay_abandon_pay");
            cancelDialog.setPositiveBtn(resurce,
                    new DialogBtnFunc() {
                        
                        @Override
                        public void OnClick(Dialog dialog) {
                            dialog.dismiss();
                            // Abandoning reports a client cancel.
                            PayCallBackManager.callBackClientCancel();
                        }
                    });
            break;
        default:
            super.onPrepareDialog(dialog, prompt);
            break;
        }
    }

    /**
     * Runs the base handler first and then finishes this activity, so a confirmed error prompt
     * ends the payment screen.
     */
    @Override
    protected DialogBtnFunc getPosBtnFuncOfUpdateTipDlg() {
        return new DialogBtnFunc() {
            @Override
            public void OnClick(Dialog dialog) {
                PwdPayActivity.super.getPosBtnFuncOfUpdateTipDlg().OnClick(dialog);
                PwdPayActivity.this.finish();
            }
        };
    }

    /**
     * Cancelling the prompt returns to password entry with an empty box, ready for another try.
     */
    @Override
    protected DialogBtnFunc getNegBtnFuncOfUpdateTipDlg() {
        return new DialogBtnFunc() {
            @Override
            public void OnClick(Dialog dialog) {
                dialog.dismiss();
                pwdPayLayout.setVisibility(View.VISIBLE);
                pwdInputBox.resetPwd();
            }
        };
    }

    /**
     * Starts payment with the entered password. Double taps are ignored, a new PwdRequest is
     * cached each time, and payRequest is filled from the current choice. Balance-only payment
     * runs bean 14. A card payment either runs the SMS bean, whose response opens the SMS screen,
     * or runs one-key pay bean 13 directly.
     */
    private void startPay() {

        if (CheckUtils.isFastDoubleClick()) {
            return;
        }

        pwdRequest = new PwdRequest();
        pwdRequest.mFrom = 1;
        pwdRequest.mRequestType = 2;
        pwdRequest.mPayPass = pwdInputBox.getPwd();
        // 把密码request缓存起来
        BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(),
            pwdRequest);

        fillPayRequest();
        // With no card selected the balance bean pays the whole amount and the card steps below
        // are skipped.
        if (isNoBankCardSelected()) {
            GlobalUtils.safeShowDialog(PwdPayActivity.this, DIALOG_WAIT_S0,
                ResUtils.getString(PwdPayActivity.this, "ebpay_paying"));
            BalancePayBean bean = (BalancePayBean) PayBeanFactory.getInstance()
                    .getBean(PwdPayActivity.this, 14, "PwdPayActivity");
            bean.setResponseCallback(this);
            bean.execBean();
            return;
        }

        // Stops quietly if there are no cards or the selected slot is empty. An index outside the
        // array would still throw.
        if (null == bondCards || null == bondCards[payment.bankCardSelectedIdx]) {
            return;
        }

        CardData.BondCard card = bondCards[payment.bankCardSelectedIdx];

        bondPayRequest.mBondCard = card;
        // Reassigned on every card payment, so the bean-id checks in handleResponse and
        // handleFailure compare against the latest SMS bean.
        smsCodeBean = (PaySmsBean) PayBeanFactory
            .getInstance().getBean(PwdPayActivity.this,
                258, "PwdPayActivity");

        if (card.payNeedSmsCode()) {
            GlobalUtils.safeShowDialog(PwdPayActivity.this, DIALOG_WAIT_S0,
                ResUtils.getString(PwdPayActivity.this, "ebpay_safe_handle"));
            smsCodeBean.setResponseCallback(this);
            smsCodeBean.execBean();
        } else {
            GlobalUtils.safeShowDialog(PwdPayActivity.this, DIALOG_WAIT_S0,
                ResUtils.getString(PwdPayActivity.this, "ebpay_paying"));
            // The merchant number is the tag for all three statistics events. The sequence ends
            // the overall timer and starts the pay timer.
            String tag = payRequest != null ? payRequest.mSpNO : "";
            PayStatisticsUtil.onEvent(context,
                    "onekeyClickpay", tag);
            PayStatisticsUtil.onEventEnd(context, "timeAllPay",
                    tag);
            PayStatisticsUtil.onEventStart(context, "timePay", tag);
            // 普通支付
            payBean = (OneKeyPayBean) PayBeanFactory
                    .getInstance().getBean(this, 13,
                "PwdPayActivity");
            // Marks this bean as a one-key payment before running it.
            payBean.setOneKeyPay(true);
            payBean.setResponseCallback(this);
            payBean.execBean();
        }
    }

    /**
     * Routes bean results by id. The SMS bean is matched first because its id is only known from
     * the bean object. Bean 14 is balance pay and bean 16 is price calculation. Every other id
     * goes to the base class, including one-key pay 13.
     */
    @Override
    public void handleResponse(int beanId, Object response, String rawData) {

        if (smsCodeBean != null && beanId == smsCodeBean.getBeanId()) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);

            // Card and password are set again from the current state before both requests are
            // cached for the SMS screen.
            bondPayRequest.mBondCard = bondCards[payment.bankCardSelectedIdx];

            pwdRequest.mPayPass = pwdInputBox.getPwd();

            Intent intent = new Intent();
            intent.setClass(PwdPayActivity.this, PwdPaySmsActivity.class);
            BeanRequestCache.getInstance().addBeanRequestToCache(bondPayRequest.getRequestId(),
                    bondPayRequest);
            BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(),
                pwdRequest);
            // Request code 100 is answered in onActivityResult.
            startActivityForResultWithoutAnim(intent, 100);
            pwdPayLayout.setVisibility(View.GONE);
        } else if (beanId == 14) {
            GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
            BalancePayResponse wellDoneResponse = (BalancePayResponse) response;
            // An invalid balance-pay response only closes the wait dialog and leaves the screen as
            // it is.
            if (null!=wellDoneResponse && wellDoneResponse.checkResponseValidity()) {
                //没有成功也就不用添加那些balance附加信息了
                PayResultActivity.PayResultContent content=new PayResultActivity.PayResultContent();
                content.notify=wellDoneResponse.notify;
                content.paytype_desc=wellDoneResponse.paytype_desc;
                content.coupon_msg=wellDoneResponse.coupon_msg;
                if(null!=wellDoneResponse.business){
                    content.expected_time=wellDoneResponse.business.expected_time;
                }
                content.coupon_find_prompt=wellDoneResponse.coupon_find_prompt;
                PayController.getInstance().paySucess(this, content,false);
            }
        } else if (beanId == 16) {
            GlobalUtils.safeDismissDialog(getTopActivity(), DIALOG_WAIT_S0);
            // A successful first remote result fixes the screen in remote mode.
            if (firstRemoteCalculate) {
                useLocalCalculate = false;
                firstRemoteCalculate = false;
            }
            
            CalcPaymentResponse calcResponse = (CalcPaymentResponse) response;
            // An empty activity id is stored as null in the pay request.
            if(!TextUtils.isEmpty(calcResponse.attended_bank_activity_list_id)){
                payRequest.setmChannelDiscountIds(calcResponse.attended_bank_activity_list_id);
            }else{
                payRequest.setmChannelDiscountIds(null);
            }
            PayPrice price = buildPayPrice(calcResponse);
            //渠道优惠的话，显示原价
            if(null!=calcResponse.attended_bank_activity_list_id){
                // setFlags replaces every paint flag, anti-aliasing included, which is why
                // anti-aliasing is switched back on in the next step.
                amountBeforeChannelView.getPaint()
                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                amountBeforeChannelView.getPaint().setAntiAlias(true);
                amountBeforeChannelView.setText(String.format(ResUtils.getString(context,
                        "bd_wallet_yuan"), StringUtils.fen2Yuan(calcResponse.amount_before_channel)));
                
                amountBeforeChannelView.setVisibility(View.VISIBLE);
            }else{
                amountBeforeChannelView.setVisibility(View.GONE);
            }
            // Delivers the price to whoever called calcPayment last, either the startup callback
            // or the selection dialog.
            calcCallback.onCalcResult(0, price, calcResponse.attended_bank_activity_list_id, calcResponse.channel_activity_desc);
        } else {
            super.handleResponse(beanId, response, rawData);
        }
    }

    /**
     * Failures of pay-related beans (balance pay 14, the SMS bean and one-key pay 13) stay on this
     * screen. Error codes 100015 and 100018 clear the password and show the inline error with the
     * forgot-password link. Code -8 shows the no-network prompt. Any other code shows prompt 12
     * with the server message, or a generic one when the message is empty.
     */
    @Override
    public void handleFailure(int beanId, int errorCode, String errMsg) {
        LogUtil.d("PwdPayActivity", "handleFailure. beanId = " + beanId + ", errcode = " + errorCode
                + ", err msg = " + errMsg);
        GlobalUtils.safeDismissDialog(PwdPayActivity.this, DIALOG_WAIT_S0);
        if ((beanId == 14)
                ||(null!= smsCodeBean && beanId == smsCodeBean.getBeanId()) || beanId == 13) {
            GlobalUtils.safeDismissDialog(PwdPayActivity.this, DIALOG_WAIT_S0);
            // Both codes get the same inline treatment so the user can retype or reset the
            // password.
            if (errorCode == 100015) {
                pwdInputBox.resetPwd();
                showErrorTip(errMsg);
                errorLayout.setVisibility(View.VISIBLE);
                forgetPwdView.setVisibility(View.VISIBLE);

            } else if (errorCode == 100018) {
                pwdInputBox.resetPwd();
                showErrorTip(errMsg);
                errorLayout.setVisibility(View.VISIBLE);
                forgetPwdView.setVisibility(View.VISIBLE);

            } else if (errorCode == -8) {
                GlobalUtils.safeShowDialog(PwdPayActivity.this,
                    11, "");
                pwdPayLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(errMsg)) {
                    mDialogMsg = ResUtils.getString(context, "fp_get_data_fail");
                } else {
                    mDialogMsg = errMsg;
                }
                GlobalUtils.safeShowDialog(PwdPayActivity.this, 12,
                    "");
                pwdPayLayout.setVisibility(View.GONE);
            }

            // Only one-key pay failures are recorded, with the error code as the event value.
            if (beanId == 13) {
                PayStatisticsUtil.onEvent(context,
                        "onekeyPayAcceptFail", String.valueOf(errorCode));

            }
        } else if (beanId == 16) {
            super.handleFailure(beanId, errorCode, errMsg);
            // For example, if the first remote calculation fails, useLocalCalculate becomes true
            // and every later calcPayment computes through payRequest.countPayAmount without a
            // request. A failure after that changes nothing.
            if (firstRemoteCalculate) {
                useLocalCalculate = true;
                firstRemoteCalculate = false;
            }
            // Code -1 makes the selection dialog drop its pending change. The startup callback
            // ignores it.
            calcCallback.onCalcResult(-1, null, null, null);
        } else if (beanId == 12) {
            super.handleFailure(beanId, errorCode, errMsg);
        } else {
            // Any other bean failure shows the inline error together with the forgot-password
            // link.
            showErrorTip(errMsg);
            errorLayout.setVisibility(View.VISIBLE);
            forgetPwdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back does not leave directly. It hides the password layout and asks for confirmation through
     * dialog 18.
     */
    @Override
    public void onBackPressed() {
        GlobalUtils.safeShowDialog(this, 18, "");
        pwdPayLayout.setVisibility(View.GONE);
    }

    /**
     * Handles the SMS screen's result. A cancel returns to password entry, and anything else
     * reopens the payment selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == PWD_PAY_RESULT_CANCEL) {
            	pwdPayLayout.setVisibility(View.VISIBLE);
            } else {
                GlobalUtils.safeShowDialog(this, 32, "");
            }
        }
    }

    /**
     * 当密码位数等于6，支付按钮可用。否则支付按钮不可用。
     */
    @Override
    public void onPwdChanged(int passwordSize) {
        setPayButtonEnabled(passwordSize == 6);
    }

    /**
     * Static helpers shared by the activity and its nested dialog classes.
     */
    static class PayUtils {
        private PayUtils() {
        }

        /**
         * Null or empty text gives no toast, which lets callers pass optional tips straight
         * through.
         */
        public static void toastIfNotEmpty(Context context, CharSequence seq) {
            if (!TextUtils.isEmpty(seq)) {
                GlobalUtils.toast(context, seq);
            }
        }

        /**
         * Reads the full bound-card list from the cached pay response, not the possibly debit-only
         * list shown on screen. Five or more cards counts as many, which hides the new-card entry
         * and the last divider.
         */
        public static boolean hasManyBondCards() {
            CardData.BondCard[] bondCards = PayDataCache
                    .getInstance().getPayResponse().getBondCards();
            return bondCards != null && bondCards.length >= 5;
        }

        /**
         * Null or empty counts as zero. BigDecimal.compareTo ignores scale, so "0.00" is zero as
         * well. A non-numeric string throws NumberFormatException.
         */
        public static boolean isZeroAmount(String amount) {
            return TextUtils.isEmpty(amount)
                    || (new BigDecimal(amount).compareTo(new BigDecimal(0)) == 0);
        }

        /**
         * Used when formatting score amounts, so a missing value prints as 0.
         */
        public static String zeroIfEmpty(String input) {
            return TextUtils.isEmpty(input) ? "0" : input;
        }

        // 返回第一张信息完整的卡的下标，都不完整时返回0
        public static int getFirstCompleteCardIndex(CardData.BondCard[] bondCards) {
            // No cards gives NOT_SELECTED. Otherwise the loop counts incomplete cards up to the
            // first complete one. For example, cards [incomplete, complete] give 1, while
            // [incomplete, incomplete] run the count to 2, which equals the length and falls back
            // to 0.
            if (bondCards == null || bondCards.length == 0) {
                return Payment.NOT_SELECTED;
            }
            int i = 0;
            for (CardData.BondCard card: bondCards) {
                if (!card.isCompled()) {
                    i += 1;
                }else {
                    break;
                }
            }
            if(i >= bondCards.length) {
                i=0;
            }
            return i;

        }

        /**
         * True as soon as any card has a non-null channel activity id. Null or empty input gives
         * false.
         */
        public static boolean hasChannelActivity(CardData.BondCard[] bondCards) {
            boolean ret = false;
            if (bondCards != null) {
                for (CardData.BondCard card : bondCards) {
                    if (card.channel_activity_id != null) {
                        ret = true;
                        break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Tag on the balance and score tip views. The same two fields hold the enabled and selected
     * state for both options, despite their balance names.
     */
    private static class CheckTag {
        boolean balanceEnabled;
        boolean balanceSelected;

        public CheckTag(boolean enabled, boolean selected) {
            this.balanceEnabled = enabled;
            this.balanceSelected = selected;
        }
    }

    /**
     * Called when a card other than the current selection is tapped. The row's selected mark
     * changes only later, through setSelectedIndex.
     */
    interface CardSelectListener {
        public boolean onCardSelected(int newIndex);
    }

    /**
     * Card rows inflated into a container. Each row's card area carries a CardTag with its index
     * and selected state. The enabled flag decides whether taps select or only toast the disabled
     * reason, and whether any row shows the selected icon.
     */
    private static class BankCardList implements View.OnClickListener {
        private ViewGroup cardContainer;
        private Context context;
        private int selectedIndex;
        private CardSelectListener listener;
        private String activityDesc;
        private String disabledReason;
        private boolean enabled;

        public BankCardList(LinearLayout container, int initialIndex, String channelActivityDesc,
                CardSelectListener listener) {
            this.enabled = true;
            this.context = container.getContext();
            this.cardContainer = container;
            this.selectedIndex = initialIndex;
            this.activityDesc = channelActivityDesc;
            this.listener = listener;
            if (this.selectedIndex >= 0) {
                enabled = true;
            }
        }

        private RelativeLayout findCardLayout(LinearLayout layout) {
            return (RelativeLayout) layout.findViewById(ResUtils.id(context, "bankcard_layout"));
        }

        private TextView getNameView(LinearLayout layout) {
            return (TextView) layout.findViewById(ResUtils.id(context, "bankcard_name"));
        }

        private ImageView getSelectIcon(LinearLayout layout) {
            return (ImageView) layout.findViewById(ResUtils.id(context, "bankcard_select"));
        }

        private TextView getDiscountView(LinearLayout layout) {
            return (TextView) layout.findViewById(ResUtils.id(context, "bankcard_discount"));
        }

        /**
         * The selected icon appears only when the list is enabled and the row's tag is selected.
         * Resource 0 clears the image.
         */
        private void refreshSelectIcon(LinearLayout layout) {
            ImageView icon = getSelectIcon(layout);
            if (enabled && (getCardTag(layout).selected)) {
                icon.setImageResource(ResUtils.drawable(context,
                        "ebpay_pwdpay_radio_sel"));
            } else {
                icon.setImageResource(0);
            }
        }

        private CardTag getCardTag(LinearLayout layout) {
            return (CardTag) findCardLayout(layout).getTag();
        }

        private void setCardChecked(LinearLayout layout, boolean checked) {
            getCardTag(layout).selected = checked;
            refreshSelectIcon(layout);
        }

        /**
         * The reason is kept only when disabling and is toasted on later taps. Every row's text
         * colour and icon are redrawn, so disabling hides all selection marks.
         */
        public void setCardsEnabled(boolean enable, String disableReason) {
            int textColor = enable ? ResUtils.getColor(context, "bd_wallet_dialog_contenttext")
                    : ResUtils.getColor(context, "bd_wallet_pwdpay_light_gray");
            if (!enable) {
                this.disabledReason = disableReason;
            }
            this.enabled = enable;
            final int cardCount = cardContainer.getChildCount();
            for (int index = 0; index < cardCount; index += 1) {
                LinearLayout layout = (LinearLayout) cardContainer.getChildAt(index);
                getNameView(layout).setTextColor(textColor);
                refreshSelectIcon(layout);
            }
        }

        /**
         * Marks only the row at newIndex as selected and shows the discount text on that row
         * alone, when one is given. With NOT_SELECTED no row is marked.
         */
        public void setSelectedIndex(int newIndex, String channelActivityDesc) {
            this.selectedIndex = newIndex;
            this.activityDesc = channelActivityDesc;
            final int cardCount = cardContainer.getChildCount();
            for (int index = 0; index < cardCount; index += 1) {
                LinearLayout layout = (LinearLayout) cardContainer.getChildAt(index);
                TextView discountView = getDiscountView(layout);
                setCardChecked(layout, index == newIndex);
                discountView.setVisibility(View.GONE);
                if (index == newIndex && channelActivityDesc != null) {
                    discountView.setText(channelActivityDesc);
                    discountView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Inflates one row per card, tags it and attaches the click handler, then applies the
         * initial selection so the discount text shows. Null input adds nothing.
         */
        public void populateCards(CardData.BondCard[] bondCards) {
            if (bondCards != null) {
                final int size = bondCards.length;
                View dividerView = null;
                for (int index = 0; index < size; index += 1) {
                    CardData.BondCard bondCard = bondCards[index];
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                            ResUtils.layout(context, "ebpay_pwdpay_payment_select_item"), null);
                    RelativeLayout cardLayout = findCardLayout(layout);
                    cardLayout.setTag(new CardTag(index, index == selectedIndex));
                    cardLayout.setOnClickListener(this);
                    getNameView(layout).setText(bondCard.getCardDesc(context));
                    dividerView = layout.findViewById(ResUtils.id(context, "divider"));
                    refreshSelectIcon(layout);
                    cardContainer.addView(layout);
                }
                // dividerView is the last row's divider, so only that one is hidden when there are
                // many cards.
                if (PayUtils.hasManyBondCards()) {
                    dividerView.setVisibility(View.GONE);
                }
                setSelectedIndex(selectedIndex, activityDesc);
            }
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void onClick(View view) {
            // Tapping the selected row again does nothing. A different row goes to the listener,
            // which starts a recalculation.
            if (enabled) {
                CardTag tag = (CardTag) view.getTag();
                if (tag.index != selectedIndex) {
                    if (listener.onCardSelected(tag.index)) {
                    }
                }
            } else {
                PayUtils.toastIfNotEmpty(context, disabledReason);
            }
        }

        private class CardTag {
            public CardTag(int index, boolean selected) {
                this.index = index;
                this.selected = selected;
            }

            int index;
            boolean selected;
        }
    }

    /**
     * Lets the user toggle balance and score and pick a card. Each toggle builds a candidate
     * payment in calcPayment, asks the activity for a price and commits the candidate only when
     * the result succeeds. Confirm or new card hands the committed payment and price back to the
     * activity.
     */
    static class PaymentSelectDialog extends Dialog implements View.OnClickListener, CardSelectListener,
            CalcCallback {
        private Context context;
        private LinearLayout cardLayout;
        private BankCardList cardListView;
        private LinearLayout confirmLayout;
        private CardData.BondCard[] bondCards;
        private Payment payment;
        private Payment calcPayment;
        private PayPrice payPrice;
        private TextView balanceTipView;
        private TextView scoreTipView;
        private Button confirmButton;
        private TextView newCardView;
        private PaymentController callback;

        PaymentSelectDialog(Context context, CardData.BondCard[] bondCards, Payment payment,
                PayPrice payPrice, PaymentController callback) {
            super(context, ResUtils.style(context, "EbpayPromptDialog"));
            this.context = context;
            this.bondCards = bondCards;
            // Clones keep the activity's state untouched until the user confirms or adds a card.
            this.payment = payment.clone();
            this.payPrice = payPrice.clone();
            this.callback = callback;
            // When opened in balance-only mode, the card list still starts on a card from
            // getFirstCompleteCardIndex.
            if (this.payment.bankCardSelectedIdx == Payment.NOT_SELECTED) {
                this.payment.bankCardSelectedIdx = PayUtils
                        .getFirstCompleteCardIndex(this.bondCards);
            }
        }

        /**
         * 根据字符串中的括号，split字符串为：余额（备注信息） ，其中备注信息的字号变小
         */
        private SpannableStringBuilder buildSpannedTip(final String tip) {
            // The tip must contain '(', otherwise indexOf gives -1 and setSpan throws. For
            // "Balance 10.00 (use 5.00)" the text from "(" to the end is drawn at 12dp.
            SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
            ssb.setSpan(
                    new AbsoluteSizeSpan(12, true),
                    tip.indexOf('('), tip.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return ssb;
        }

        /**
         * Fills the balance row with the total and the used amount from payPrice, and tags it with
         * the enabled and selected state. It runs again on every refresh so the row matches the
         * latest price.
         */
        private void fillBalanceTip() {
            String template = ResUtils.getString(context,
                    "ebpay_pwdpay_balance_pre");
            balanceTipView = (TextView) findViewById(ResUtils.id(context,
                    "balance_tip"));
            balanceTipView.setText(buildSpannedTip(String.format(template,
                    StringUtils.fen2Yuan(payPrice.balanceTotalAmount),
                    StringUtils.fen2Yuan(payPrice.balanceAmount))));

            balanceTipView.setOnClickListener(this);

            balanceTipView.setTag(new CheckTag(payPrice.balanceIsEnable,
                    payment.balanceSelected));
            applyCheckStyle(balanceTipView);
        }

        /**
         * A disabled option is grey with the disabled check, whatever its selected state. An
         * enabled one shows the selected or empty check. The drawable sits on the right.
         */
        private void applyCheckStyle(TextView textView) {
            CheckTag tag = (CheckTag) textView.getTag();
            int drawableId = 0;
            if (!tag.balanceEnabled) {
                textView.setTextColor(ResUtils.getColor(context,
                        "bd_wallet_pwdpay_light_gray"));
                drawableId = ResUtils.drawable(context,
                        "ebpay_pwdpay_check_disable");
            } else {
                textView.setTextColor(ResUtils.getColor(context,
                        "bd_wallet_dialog_contenttext"));
                if (tag.balanceSelected) {
                    drawableId = ResUtils.drawable(context,
                            "ebpay_pwdpay_check_sel");
                } else {
                    drawableId = ResUtils.drawable(context,
                            "ebpay_pwdpay_check_bg");
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }

        /**
         * Null arguments keep the committed value. For example, tapping the selected balance row
         * calls this with false, so the candidate drops balance and keeps score and card. The
         * candidate stays in calcPayment until onCalcResult decides its fate.
         */
        private void recalculate(Boolean balanceSelected, Boolean scoreSelected,
                Integer bankCardSelectedIdx) {
            calcPayment = payment.clone();
            if (balanceSelected != null) {
                calcPayment.balanceSelected = balanceSelected;
            }
            if (scoreSelected != null) {
                calcPayment.scoreSelected = scoreSelected;
            }
            if (bankCardSelectedIdx != null) {
                calcPayment.bankCardSelectedIdx = bankCardSelectedIdx;
            }
            callback.calcPayment(calcPayment.balanceSelected,
                    calcPayment.scoreSelected, calcPayment.bankCardSelectedIdx, this);
        }

        private void setConfirmEnabled(boolean enable) {
            confirmButton.setEnabled(enable);
            if (enable) {
                confirmButton.setTextColor(ResUtils.getColor(context, "ebpay_white"));
            } else {
                confirmButton.setTextColor(ResUtils.getColor(context, "ebpay_gray_disable"));
            }
        }

        /**
         * Shows the score total, its converted value and the amount used. Empty score amounts
         * print as 0.
         */
        private void fillScoreTip() {
            String template = ResUtils.getString(context,
                    "ebpay_pwdpay_score_pre");
            scoreTipView = (TextView) findViewById(ResUtils.id(context,
                    "score_tip"));
            scoreTipView.setOnClickListener(this);
            scoreTipView.setText(buildSpannedTip(String.format(template,
                    PayUtils.zeroIfEmpty(payPrice.scoreTotalAmount),
                    StringUtils.fen2Yuan(payPrice.scoreTransFen),
                    PayUtils.zeroIfEmpty(payPrice.scoreAmount))));
            scoreTipView.setTag(new CheckTag(payPrice.scoreIsEnable,
                    payment.scoreSelected));
            applyCheckStyle(scoreTipView);
        }

        /**
         * An easy price of zero means nothing is left for a card, so the card list is disabled
         * with easyTip as the reason. A non-zero price with no bound cards disables confirm. For
         * example, when balance covers everything the cards grey out but confirm stays on.
         */
        private void refreshCards() {
            boolean confirmEnabled = true;
            if (PayUtils.isZeroAmount(payPrice.easyPrice)) {
                cardListView.setCardsEnabled(false, payPrice.easyTip);
                newCardView.setTextColor(ResUtils.getColor(context,
                        "bd_wallet_pwdpay_light_gray"));
            } else {
                cardListView.setCardsEnabled(true, null);
                newCardView.setTextColor(ResUtils.getColor(context,
                        "ebpay_blue"));
                if (null == bondCards || bondCards.length == 0) {
                    confirmEnabled = false;
                }
            }

            // A non-null calcPayment here means a recalculation just succeeded, so the card marks
            // move to the committed selection and the pending state is cleared.
            if (calcPayment != null) {
                calcPayment = null;
                cardListView.setSelectedIndex(payment.bankCardSelectedIdx,
                        payment.channelActivityDesc);
            }
            setConfirmEnabled(confirmEnabled);
        }

        private void initViews() {
            cardLayout = (LinearLayout) findViewById(ResUtils.id(context,
                    "bankcard_layout"));
            // The list starts on the dialog's copy of the index, which the constructor may have
            // replaced with the first complete card.
            cardListView = new BankCardList(cardLayout, payment.bankCardSelectedIdx,
                    payment.channelActivityDesc,
                    this);
            cardListView.populateCards(bondCards);

            confirmLayout = (LinearLayout) findViewById(ResUtils.id(context,
                    "confirm_layout"));
            confirmLayout.setOnClickListener(this);
            confirmButton = (Button) findViewById(ResUtils.id(context, "confirm"));

            newCardView = (TextView) findViewById(ResUtils.id(context, "new_card"));
            newCardView.setOnClickListener(this);
            // With five or more bound cards the new-card entry is hidden.
            if (PayUtils.hasManyBondCards()) {
                newCardView.setVisibility(View.GONE);
            }

            refreshAll();
        }

        /**
         * The tips are refilled before the cards, because refreshCards reads the same payPrice to
         * decide the enabled state.
         */
        private void refreshAll() {
            fillScoreTip();
            fillBalanceTip();
            refreshCards();
        }

        @Override
        public void onCalcResult(int code, PayPrice payPrice, String channelActivityIds,
                String channelActivityDesc) {
            // A result counts only while a recalculation is pending and reports success. A
            // failure, or a result with nothing pending, drops the candidate and redraws from the
            // unchanged payment.
            if (calcPayment != null && code == 0) {
                this.payPrice = payPrice;
                calcPayment.channelActivityDesc = channelActivityDesc;
                calcPayment.channelActivityIds = channelActivityIds;
                // 余额不可用时取消余额的选中
                if(!this.payPrice.balanceIsEnable){
                    calcPayment.balanceSelected=false;
                }
                // Committed as a copy, so the candidate can be rebuilt on the next toggle without
                // touching the committed payment.
                payment = calcPayment.clone();
            } else {
                calcPayment = null;
            }
            refreshAll();
        }

        @Override
        public boolean onCardSelected(int newIndex) {
            recalculate(null, null, newIndex);
            return true;
        }

        @Override
        public void onClick(View v) {
            if (v == balanceTipView) {
                // A disabled option only shows its tip, while an enabled one toggles through
                // recalculation.
                if (v == balanceTipView && !payPrice.balanceIsEnable) {
                    PayUtils.toastIfNotEmpty(context, payPrice.balanceTip);
                } else {
                    recalculate(!payment.balanceSelected, null, null);
                }
            } else if (v == scoreTipView) {
                if (v == scoreTipView && !payPrice.scoreIsEnable) {
                    PayUtils.toastIfNotEmpty(context, payPrice.scoreTip);
                } else {
                    recalculate(null, !payment.scoreSelected, null);
                }
            } else if (v == confirmLayout) {
                if (confirmButton.isEnabled()) {
                    // With cards disabled the card choice is cleared before confirming, so
                    // startPay takes the balance-only path.
                    if (!cardListView.isEnabled()) {
                        payment.bankCardSelectedIdx = Payment.NOT_SELECTED;
                        payment.channelActivityDesc = null;
                        payment.channelActivityIds = null;
                    }
                    callback.onConfirm(payment, payPrice);
                } else {
                    PayUtils.toastIfNotEmpty(context, payPrice.easyTip);
                }
            } else if (v == newCardView) {
                // A new card is allowed only while the card list is enabled, that is while a
                // non-zero amount remains for a card.
                if (cardListView.isEnabled()) {
                    callback.onNewCard(payment, payPrice);
                } else {
                    PayUtils.toastIfNotEmpty(context, payPrice.easyTip);
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Neither back nor an outside touch dismisses the dialog, so it closes only through
            // confirm, new card or the activity.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            setContentView(ResUtils.layout(context,
                    "ebpay_pwdpay_payment_select"));

            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every bean created with this activity's tag.
        BeanManager.getInstance().removeAllBeans("PwdPayActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate on restore.
        outState.putSerializable("mBondRequest", bondPayRequest);
        outState.putSerializable("mPayRequest", payRequest);
        outState.putSerializable("mPayResponse", directPayResponse);
        outState.putSerializable("mPayment", payment);
        outState.putSerializable("mPayPrice", payPrice);
        outState.putBoolean("mUseLocalCalculate", useLocalCalculate);
        outState.putBoolean("mFirstRemoteCalculate", firstRemoteCalculate);

        super.onSaveInstanceState(outState);
    }
}
