/*
 * Lets the user split a payment among balance, credit and bound bank cards, or bind a new card,
 * and then go on to password entry or return to the caller. The current split lives in mPayPrice.
 * Tapping the balance or credit row recalculates it through mPayRequest.calcPayPrice, and a type
 * 16 server response replaces it through getRemoutePayPrice. Either path ends in refreshAfterCalc,
 * which redraws the card list, confirm button, balance and credit rows, coupons and amount due.
 * sourceType, read from the intent extra "from" (default 100), decides what the back key does,
 * whether the add-card row shows, how the confirm button is labelled and where confirm leads. Each
 * row's enabled and selected state is kept as a ViewTag set on the view itself, and onClick reads
 * it back from there.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.CardData.BondCard;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.widget.BankCardListView;

/**
 * 选择支付方式界面
 */
public class SelectPayWayActivity extends DiscountBaseActivity implements View.OnClickListener {

    public interface ResultCallback {
        public void onResult(int code);
    }

    /**
     * Looked up with the same resource id as mConfirmLayoutDivideLine in initViews.
     */
    View divideLine;
    
    public static final String TAG = "SelectPayWayActivity";
    
    private LinearLayout bankCardLayout;
    
    private View addNewCardItem;
    
    private View balanceLayout;
    
    private TextView balanceName;
    
    private TextView balanceTip;
    
    private ImageView balanceSelect;
    
    private View creditLayout;
    
    private TextView creditName;
    
    private TextView creditTip;
    
    private ImageView creditSelect;
    
    private BankCardListView bankCardList;
    
    /**
     * Card index passed to every price calculation and used on confirm. It starts as
     * CARD_NOT_SELECTED, is reset from mPayPrice.bankCardSelectedIdx in onCreate and
     * refreshAfterCalc, and is saved across re-creation.
     */
    int selectedCardIndex = PayRequest.CARD_NOT_SELECTED;
    
    /**
     * Value 100 is treated as the menu entry (isFromMenu) in updateConfirmButton. With 101,
     * confirm returns RESULT_OK to the caller; with 102, confirm opens PwdPayActivity. Both 101
     * and 102 restore the original price on back.
     */
    private int sourceType = 100;

    /**
     * Must run after setContentView, because every view is resolved by resource name through
     * ResUtils. The coupon, amount-due and confirm fields assigned here are not declared in this
     * class; they are filled in so that initCouponDiscount and initNeedToPayText can use them.
     */
    private void initViews() {
        divideLine = findViewById(ResUtils.id(mContext, "ebpay_confirm_layout_divideline"));
        bankCardLayout = (LinearLayout) findViewById(ResUtils.id(mContext, "bankcard_layout"));
        addNewCardItem = findViewById(ResUtils.id(mContext, "ebpay_add_newcard_item"));
        addNewCardItem.setOnClickListener(this);
        balanceLayout = findViewById(ResUtils.id(mContext, "balance_layout"));
        balanceLayout.setOnClickListener(this);
        balanceName = (TextView) findViewById(ResUtils.id(mContext, "balance_name"));
        balanceTip = (TextView) findViewById(ResUtils.id(mContext, "balance_tip"));
        balanceSelect = (ImageView) findViewById(ResUtils.id(mContext, "balance_select"));
        creditLayout = findViewById(ResUtils.id(mContext, "umoney_credit_layout"));
        creditLayout.setOnClickListener(this);
        creditName = (TextView) findViewById(ResUtils.id(mContext, "umoney_credit_name"));
        creditTip = (TextView) findViewById(ResUtils.id(mContext, "umoney_credit_tip"));
        creditSelect = (ImageView) findViewById(ResUtils.id(mContext, "umoney_credit_select"));
        
        mCouponDiscountLayout = findViewById(ResUtils.id(mContext, "ebpay_coupon_discount_layout"));

        mCouponContainer = (LinearLayout)findViewById(ResUtils.id(mContext, "ebpay_coupon_container_layout"));

        mNeedPayTxv = (TextView) findViewById(ResUtils.id(mContext, "ebpay_need_pay_txt"));
        
        mConfirmBtn = (Button) findViewById(ResUtils.id(mContext, "ebpay_confirm"));
        mConfirmBtn.setOnClickListener(this);
        
        mConfirmLayoutDivideLine = findViewById(ResUtils.id(mContext, "ebpay_confirm_layout_divideline"));
    }
    
    /**
     * Saves the current price first so that onBackPressed can restore the original one. Without a
     * mobile password the card is completed directly; otherwise the password is checked first, and
     * CompletePayPwdCallback carries the card forward.
     */
    private void completePay(final CardData.BondCard card) {
        PayStatisticsUtil.onEvent(mContext, "completePayFromSelectPayWay", "");
        // 保存支付信息
        savePayPrice();
        
        if (!PayDataCache.getInstance().hasMobilePwd()) {
            PayController.getInstance().completeCardPay(mContext, card);
        } else {
            PasswordController.getPassWordInstance().checkPwd(mContext, "from_complete_pay",
                    new CompletePayPwdCallback(this, card));
        }
    }
    
    /**
     * Used for the first render only: initBankCards builds a new BankCardListView, while
     * refreshAfterCalc only updates the existing one.
     */
    private void refreshViews() {
        initBankCards();
        updateBalanceAndCredit();
        initCouponDiscount();
        initNeedToPayText();
    }

    private void registerLayoutListener() {
        // Called from onResume, so every resume adds a RootLayoutListener to this view's tree
        // observer.
        View rootChild = findViewById(ResUtils.id(this, "ebpay_scrollview_root_child"));
        rootChild.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener(this));
    }
    
    private void initBankCards() {
        final BondCard[] bondCards = PayDataCache.getInstance().getPayResponse().getBondCards();
        
        // Card taps come back through CardSelectedCallback. The list is bound to the current price
        // so it can show which card is selected.
        bankCardList = new BankCardListView(mContext, bankCardLayout,
                new CardSelectedCallback(this));

        bankCardList.bindData(bondCards, mPayPrice);

        updateConfirmButton();
    }
    
    private void updateConfirmButton() {
        boolean isEnableConfirm = false;
        int completePay = 0;
        int submitPay = 0;
        final BondCard[] bondCards = PayDataCache.getInstance().getPayResponse().getBondCards();
        // Sources 101 and 102 always show the add-card row. Any other source shows it only when
        // the pay response already has bound cards.
        if (sourceType == 101
                || sourceType == 102) {
            addNewCardItem.setVisibility(View.VISIBLE);
        } else {
            if (PayDataCache.getInstance().getPayResponse().hasBindCards()) {
                addNewCardItem.setVisibility(View.VISIBLE);
            } else {
                addNewCardItem.setVisibility(View.GONE);
            }

        }
        
        boolean isFromMenu = false;
        
        int index = mPayPrice.bankCardSelectedIdx;
        // An index that is unselected or past the end counts as complete. For example, index 2
        // with 2 cards gives 2 >= 2, so isCompled is true and the array is never indexed.
        boolean isCompled = (index == PayRequest.CARD_NOT_SELECTED
                || bondCards.length <= index) ? true : bondCards[index].isCompled();
        if (sourceType == 100) {
            isFromMenu = true;
        } else {
            isFromMenu = false;
        }
        // From the menu, the first match decides the mode. Credit with a positive amount submits.
        // Balance with a positive amount while easypay is off also submits. Easypay with a
        // selected card submits when that card is complete, and otherwise asks for completion: an
        // incomplete card 0 gives completePay=1 and submitPay=0.
        if (isFromMenu) {
            if (mPayPrice.creditIsEnable && StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount)) {
                isEnableConfirm = true;
                completePay = 0;
                submitPay = 1;
            } else if (mPayPrice.balanceIsEnable && StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount) && !mPayPrice.easypayIsEnable) {
                isEnableConfirm = true;
                completePay = 0;
                submitPay = 1;
            } else if (mPayPrice.easypayIsEnable && mPayPrice.bankCardSelectedIdx != PayRequest.CARD_NOT_SELECTED) {
                isEnableConfirm = true;
                completePay = isCompled ? 0 : 1;
                submitPay = isCompled ? 1 : 0;
            }
        } else {
            // Outside the menu only the enabled state is computed, because the button is always a
            // submit button there.
            if (mPayPrice.creditIsEnable && StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount)) {
                isEnableConfirm = true;
            } else if (mPayPrice.balanceIsEnable && StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount) && !mPayPrice.easypayIsEnable) {
                isEnableConfirm = true;
            } else if (mPayPrice.easypayIsEnable && mPayPrice.bankCardSelectedIdx != PayRequest.CARD_NOT_SELECTED) {
                isEnableConfirm = true;
            }
        }
        // The button tag records the mode that onClick acts on. isSubmit and isCompletePay take
        // the same confirm path, and any other tag binds a new card.
        if (isFromMenu) {
            if (submitPay != 0) {
                mConfirmBtn.setText(ResUtils.getString(mContext, "ebpay_selectpayway_submit"));
                mConfirmBtn.setTag("isSubmit");
                mConfirmBtn.setEnabled(isEnableConfirm);
            } else if (completePay != 0) {
                mConfirmBtn.setText(ResUtils.getString(mContext, "ebpay_selectpayway_submit"));
                mConfirmBtn.setTag("isCompletePay");
                mConfirmBtn.setEnabled(isEnableConfirm);
            } else {
                // 没有可用卡时，可点击添加卡
                if (addNewCardItem.getVisibility() == View.GONE) {
                    // 提供添加银行卡功能
                    mConfirmBtn.setText(ResUtils.getString(mContext, "ebpay_add_new_card"));
                    mConfirmBtn.setTag("isAddBank");
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setText(ResUtils.getString(mContext, "ebpay_selectpayway_submit"));
                    mConfirmBtn.setTag("isSubmit");
                    mConfirmBtn.setEnabled(false);
                }
            }
        } else {
            // Any non-menu source forces the add-card row visible, even a value other than 101 or
            // 102.
            addNewCardItem.setVisibility(View.VISIBLE);
            mConfirmBtn.setText(ResUtils.getString(mContext, "ebpay_selectpayway_submit"));
            mConfirmBtn.setTag("isSubmit");
            mConfirmBtn.setEnabled(isEnableConfirm);
        }
        if (addNewCardItem.getVisibility() == View.VISIBLE) {
            // The ViewTag stores the tip that onClick shows when the disabled row is tapped. The
            // row is disabled with the overflow tip when no more cards may be bound, and otherwise
            // it is enabled only while easypay is enabled.
            if (!PayDataCache.getInstance().enableAddBondCards()) {
                addNewCardItem.setTag(
                        new ViewTag(false, false, ResUtils.getString(mContext, "ebpay_bankcard_overflow_tips")));
                setEnable(addNewCardItem, false);
            } else {
                if (mPayPrice.easypayIsEnable) {
                    addNewCardItem.setTag(new ViewTag(true, false, ""));
                    setEnable(addNewCardItem, true);
                } else {
                    addNewCardItem.setTag(new ViewTag(false, false, mPayPrice.easyTip));
                    setEnable(addNewCardItem, false);
                }
                
            }
            
        }
    }
    
    
    
    private void updateBalanceAndCredit() {
        balanceLayout.setOnClickListener(this);
        // Amounts in mPayPrice are in fen and are shown in yuan through fen2Yuan inside the
        // localized format strings.
        String amount_name = String.format(
                ResUtils.getString(mContext, "ebpay_pwdpay_balance_txt"),
                StringUtils.fen2Yuan(mPayPrice.balanceTotalAmount));
        balanceName.setText(amount_name);
        String balanceTipTxt = String.format(
                ResUtils.getString(mContext, "ebpay_pwdpay_balance_tips"),
                StringUtils.fen2Yuan(mPayPrice.balanceTransAmount));
        // A disabled balance row is shown unselected, and its tip text is replaced by
        // mPayPrice.balanceTip. When enabled, both the checkmark and the tag's selected flag
        // follow whether balancePayAmount is above zero, so the next tap toggles from that state.
        if (!mPayPrice.balanceIsEnable) {
            balanceSelect.setSelected(false);
            setEnable(balanceLayout, false);
            ViewTag disabledTag = new ViewTag(false, false, mPayPrice.balanceTip);
            balanceLayout.setTag(disabledTag);
            balanceTipTxt = mPayPrice.balanceTip;
        } else {
            setEnable(balanceLayout, true);
            balanceSelect.setSelected(StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount));
            ViewTag enabledTag = new ViewTag(true,
                    StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount) ? true
                            : false, "");
            balanceLayout.setTag(enabledTag);
        }
        balanceTip.setText(balanceTipTxt);
        
        // The credit row is hidden whenever the direct pay response lacks pay or pay.credit_pay;
        // otherwise it is drawn like the balance row.
        if (mDirctPayRespose.pay == null || mDirctPayRespose.pay.credit_pay == null) {
            creditLayout.setVisibility(View.GONE);
        } else {
            creditLayout.setVisibility(View.VISIBLE);
            creditLayout.setOnClickListener(this);
            creditName.setText(mDirctPayRespose.pay.credit_pay.display_name);
            String creditTipTxt = String.format(
                    ResUtils.getString(mContext, "ebpay_pwdpay_credit_tips"),
                    StringUtils.fen2Yuan(mPayPrice.availableCredit));

            if (!mPayPrice.creditIsEnable) {
                creditTipTxt = mPayPrice.creditTip;
                setEnable(creditLayout, false);
                creditSelect.setSelected(false);
                creditLayout.setTag(false);
                ViewTag disabledTag = new ViewTag(false, false, mPayPrice.creditTip);
                // This ViewTag replaces the plain Boolean tag set just above, and it is the one
                // onClick casts.
                creditLayout.setTag(disabledTag);
            } else {
                setEnable(creditLayout, true);
                creditSelect.setSelected(StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount));
                ViewTag enabledTag = new ViewTag(true,
                        StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount) ? true : false, "");
                creditLayout.setTag(enabledTag);
            }
            creditTip.setText(creditTipTxt);
        }
    }
    
    /**
     * Runs after every recalculation, whether from a local toggle or a server response. It first
     * copies the card index out of the new price so the next calculation and confirm use it.
     */
    void refreshAfterCalc() {
        final BondCard[] bondCards = PayDataCache.getInstance().getPayResponse().getBondCards();
        selectedCardIndex = mPayPrice.bankCardSelectedIdx;

        // The list is null until initBankCards has run, in which case only the other parts are
        // redrawn.
        if (bankCardList != null)
            bankCardList.update(mPayPrice, bondCards);

        updateConfirmButton();
        updateBalanceAndCredit();
        initCouponDiscount();
        initNeedToPayText();
    }

    private void savePayPrice() {
        // The flag tells onBackPressed that the saved price differs from mOriginalPayPrice and
        // must be restored.
        mPayRequest.savePayPrice(mPayPrice);
        isNeedRestorePayPriceOnBackPressed = true;
    }

    @Override
    public void handleFailure(int requestType, int errorNo, String errMsg) {
        super.handleFailure(requestType, errorNo, errMsg);
    }

    @Override
    public void handleResponse(int requestType, Object response,
            String jsonrawdata) {
        // The wait dialog is dismissed for every response type before dispatching.
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        switch (requestType) {
            case 16: {
                PayStatisticsUtil.onEventEnd(getActivity(),
                        "@calcuCoupon", "", "0");
                CalcPaymentResponse calcPayResp = response instanceof CalcPaymentResponse ? (CalcPaymentResponse) response
                        : null;
                if (calcPayResp != null) {
                    PayDataCache.getInstance().setCashBackDesc(calcPayResp.cashback_desc);
                }
                // The calculation response is stored even when it is null or of another type. The
                // price is replaced only for a real CalcPaymentResponse, but the screen is
                // refreshed in both cases.
                mPayRequest.setCalcPayment(calcPayResp);
                if (calcPayResp != null) {
                    mPayPrice = mPayRequest.getRemoutePayPrice(mContext, calcPayResp, selectedCardIndex);
                }

                refreshAfterCalc();

                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // For sources 101 and 102, the calculation response is always restored, and the price is
        // restored only if something saved it since entry. The flag is cleared so the price is not
        // restored twice. Every other source shows abandon-pay dialog 18 instead of leaving.
        if (sourceType == 101
                || sourceType == 102) {
            mPayRequest.restoreCalcResponse(mOriginalCalcResponse);
            if (isNeedRestorePayPriceOnBackPressed) {
                mPayRequest.restorePayPrice(mOriginalPayPrice);
                isNeedRestorePayPriceOnBackPressed = false;
            }
            super.onBackPressed();

        } else {
            GlobalUtils.safeShowDialog(this, 18, "");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == balanceLayout) {
            // The stored ViewTag is flipped first, then the price is recalculated with the new
            // balance choice and a false credit flag. For example, tapping a selected balance
            // calls calcPayPrice(ctx, false, false, selectedCardIndex).
            ViewTag tag = (ViewTag) balanceLayout.getTag();
            if (tag.isEnable) {
                PayStatisticsUtil.onEvent(mContext, "onekeyClickBalance", "");
                ViewTag viewTag = new ViewTag(true, tag.isSelected ? false : true, "");
                balanceLayout.setTag(viewTag);
                mPayPrice = mPayRequest.calcPayPrice(mContext, tag.isSelected ? false : true, false, selectedCardIndex);
                refreshAfterCalc();
            } else {
                GlobalUtils.toast(mContext, mPayPrice.balanceTip);
            }
        } else if (view == creditLayout) {
            ViewTag tag = (ViewTag) creditLayout.getTag();
            if (tag.isEnable) {
                PayStatisticsUtil.onEvent(mContext, "onekeyClickCredit", "");
                ViewTag viewTag = new ViewTag(true, tag.isSelected ? false : true, "");
                creditLayout.setTag(viewTag);
                // Mirrors the balance branch: the flipped credit choice is passed, with false for
                // balance.
                mPayPrice = mPayRequest.calcPayPrice(mContext, false, tag.isSelected ? false : true, selectedCardIndex);
                refreshAfterCalc();
            } else {
                GlobalUtils.toast(mContext, mPayPrice.creditTip);
            }
        } else if (view == addNewCardItem) {
            ViewTag tag = (ViewTag) addNewCardItem.getTag();
            if (!tag.isEnable) {
                GlobalUtils.toast(mContext, tag.disbaleTips);
            } else {
                bindNewCard();
            }
        } else if (view == mConfirmBtn) {
            String realType = (String) mConfirmBtn.getTag();
            PayStatisticsUtil.onEvent(mContext, "onekeyClickContinue", "");
            if ("isSubmit".equals(realType) || "isCompletePay".equals(realType)) {
                BondCard[] bondCards = PayDataCache.getInstance().getPayResponse().getBondCards();
                // A valid selected card that is not complete is finished first through
                // completePay. Otherwise the chosen index is saved into the price before moving
                // on. This path saves through mPayRequest directly, without setting the
                // restore-on-back flag.
                if (bondCards != null && bondCards.length > 0 && selectedCardIndex >= 0
                        && selectedCardIndex < bondCards.length && !bondCards[selectedCardIndex].isCompled()) {
                    completePay(bondCards[selectedCardIndex]);
                } else {
                    if (sourceType == 101) {
                        mPayPrice.bankCardSelectedIdx = selectedCardIndex;
                        mPayRequest.savePayPrice(mPayPrice);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (sourceType == 102) {
                        mPayPrice.bankCardSelectedIdx = selectedCardIndex;
                        mPayRequest.savePayPrice(mPayPrice);
                        // Source 102 opens the password page itself and closes this one.
                        startActivity(new Intent(this, PwdPayActivity.class));
                        finish();
                    } else {
                        // 保存选择项，跳转支付输入密码页面
                        mPayPrice.bankCardSelectedIdx = selectedCardIndex;
                        mPayRequest.savePayPrice(mPayPrice);
                        PayController.getInstance().gotoPwdPay(this, getIntent());
                    }
                }
            } else {
                bindNewCard();
            }
        }
    }
    
    private void bindNewCard() {
        PayStatisticsUtil.onEvent(mContext, "onekeyClickNewcard", "");
        // As in completePay, the price is saved and marked for restore. Binding goes straight
        // ahead without a mobile password, and otherwise waits for BindCardPwdCallback after the
        // password check.
        savePayPrice();
        if (!PayDataCache.getInstance().hasMobilePwd()) {
            PayController.getInstance().bindCardPay(mContext, getIntent(), false);
        } else {
            PasswordController.getPassWordInstance().checkPwd(mContext, "from_bind_pay", new BindCardPwdCallback(this));
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a request the client gets a cancel callback and the activity finishes before any
        // layout is set.
        if (mPayRequest == null) {
            PayCallBackManager.callBackClientCancel();
            finish();
            return;
        }
        // On a fresh start, sources other than 101 and 102 build their first price. The price
        // comes from the server's composite block when one is present, and otherwise from a local
        // calculation with neither balance nor credit and no card. Sources 101 and 102 keep the
        // price they already have.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            if (intent != null) {
                sourceType = intent.getIntExtra("from", 100);
            }
            if (sourceType != 101
                    && sourceType != 102) {
                if (mDirctPayRespose.pay != null && mDirctPayRespose.pay.composite != null) {
                    mPayPrice = mPayRequest.getRemoutePayPrice(mContext, mDirctPayRespose.pay.composite,
                            PayRequest.CARD_NOT_SELECTED);
                } else {
                    // composite为空，需要重新算价
                    mPayPrice = mPayRequest.calcPayPrice(mContext, false, false, PayRequest.CARD_NOT_SELECTED);
                }
            }
        } else {

            // On re-creation only the source and card index are read back; mPayPrice is not
            // rebuilt here.
            sourceType = savedInstanceState.getInt("from");
            selectedCardIndex = savedInstanceState.getInt("bank_selected_index");
            
        }
        
        setContentView(ResUtils.layout(mContext, "ebpay_select_pay_way_activity"));
        initActionBarExt("ebpay_pwdpay_payment_select");
        // When no price exists, the layout is set but views are never bound, and the client gets a
        // cancel callback.
        if (mPayPrice == null) {
            PayCallBackManager.callBackClientCancel();
            return;
        }
        // Replaces any index restored from the saved state with the one held in the price.
        selectedCardIndex = mPayPrice.bankCardSelectedIdx;
        initViews();
        refreshViews();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(this, TAG);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Message priority: the cached detainment text when non-empty, then the balance-charge
            // wording if the cached request is a balance charge, and otherwise the generic
            // abandon-pay wording.
            case 18: {
                PromptDialog proDialog = (PromptDialog) dialog;
                proDialog.setCanceledOnTouchOutside(false);

                String message = null;
                PayRequest bdWalletRequest = (PayRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pay_request");
                String detainmentDesc =
                        PayDataCache.getInstance().getDetainmentDesc();
                if (!TextUtils.isEmpty(detainmentDesc)) {
                    message = detainmentDesc;
                } else {
                    if (bdWalletRequest != null && bdWalletRequest.isBalanceCharge()) {
                        message = ResUtils.getString(this, "ebpay_confirm_abandon_balance_charge");
                    } else {
                        message = ResUtils.getString(this, "ebpay_confirm_abandon_pay");
                    }
                }
                proDialog.setMessage(message);

                // The statistics value is derived from the message actually shown.
                PayStatisticsUtil.onEvent(getActivity(),
                        "cancelDoPayAlert", "", getCancelPayEventValue(message));

                int cancelText = ResUtils.string(this, "ebpay_cancel");

                proDialog.setNegativeBtn(cancelText, new AbandonPayCancelListener(this));
                int abandonPaytext = ResUtils.string(this, "ebpay_abandon_pay");
                // The positive button label switches to the balance-charge variant under the same
                // condition as the message.
                if (bdWalletRequest != null && bdWalletRequest.isBalanceCharge()) {
                    abandonPaytext = ResUtils.string(this, "ebpay_abandon_balance_charge");
                }
                proDialog.setPositiveBtn(abandonPaytext, new AbandonPayConfirmListener(this));
                break;
            }
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(this, TAG);
        
        // 添加布局监听
        registerLayoutListener();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys are read back in the re-creation branch of onCreate.
        outState.putSerializable("bank_selected_index", selectedCardIndex);
        outState.putSerializable("from", sourceType);
        super.onSaveInstanceState(outState);
    }
    
}
