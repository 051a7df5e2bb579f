/*
 * Reuses the credit-card detail screen to update a bound card's details. It shows only the fields
 * that mCardInfoUpdateContent marks as needed and always requests an SMS code on submit. The
 * parent's handleResponse then stores the SMS parameters and opens the SMS screen. Card number,
 * type, name, ID and any fields not needed are filled from the bound card when a mobile password
 * exists.
 */
package com.baidu.paysdk.ui;

import android.text.TextUtils;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class BindCardInfoUpdateActivity extends BindCardDetailCreditActivity {

    private SmsCodeBean updateSmsBean;
    
    /**
     * Returns the bound card's own description if there is one; otherwise it builds one from the
     * bank info's name and type plus the card number; otherwise it returns the raw card number, or
     * "" when that is empty.
     */
    private String getCardDescription() {
        String cardDesc = "";
        if (mBindReq.mBondCard != null) {
            cardDesc = mBindReq.mBondCard.getCardDesc(this);
        } else {
            GetCardInfoResponse bank = mBindReq.getmBankInfo();
            if (bank != null) {
                cardDesc = CardData.BondCard.getCardDesc(this, bank.card_info.bank_name, mBindReq.getmBankCard(), bank.card_info.card_type);
            } else {
                if (TextUtils.isEmpty(mBindReq.getmBankCard())) {
                    cardDesc = "";
                } else {
                    cardDesc = mBindReq.getmBankCard();
                }
            }
        }

        return cardDesc;
    }
    
    @Override
    protected boolean checkBindVadility() {
        // Needs update content with at least one needed field; otherwise the parent's onCreate
        // skips initView.
        return super.checkBindVadility()
                && (mBindReq.mCardInfoUpdateContent != null 
                        && (mBindReq.mCardInfoUpdateContent.isNeedValidDate()
                                || mBindReq.mCardInfoUpdateContent.isNeedValidCode()
                                || mBindReq.mCardInfoUpdateContent.isNeedPhoneNum()));
    }

    @Override
    protected void doNext() {
        GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S2, ResUtils.getString(getActivity(), "ebpay_safe_handle"));
        CardData.BondCard bondCard = mBindReq.mBondCard;
        // Bound-card values are used only when a mobile password is cached.
        Boolean hasBondCard = (bondCard != null && PayDataCache.getInstance().hasMobilePwd());

        if (hasBondCard) {
            mBindReq.setmBankCard(bondCard.account_no);
            mBindReq.setBankType(bondCard.card_type);
        }

        if (hasBondCard && bondCard.hasName()) {
            mBindReq.setmName(bondCard.true_name);
        }

        if (hasBondCard && bondCard.hasId()) {
            mBindReq.setmIdCard(bondCard.certificate_code);
        }

        // Needed fields are read from the screen, and the rest fall back to the bound card.
        if (mBindReq.mCardInfoUpdateContent.isNeedValidDate()) {
            String date = mDate.getText().toString();
            if (!TextUtils.isEmpty(date)) {
                date = date.replace("/", "");
            }
            mBindReq.setmValidDate(date);
        } else {
            if (hasBondCard && bondCard.hasDate()) {
                mBindReq.setmValidDate(bondCard.valid_date);
            }
        }

        if (mBindReq.mCardInfoUpdateContent.isNeedValidCode()) {
            mBindReq.setmCvv(mCvv2.getText().toString());
        } else {
            if (hasBondCard && bondCard.hasDate()) {
                mBindReq.setmCvv(bondCard.verify_code);
            }
        }

        if (mBindReq.mCardInfoUpdateContent.isNeedPhoneNum()) {
            mBindReq.setmPhone(mMobilePhone.getRealText().toString());
        } else {
            if (hasBondCard && !TextUtils.isEmpty(bondCard.mobile)) {
                mBindReq.setmPhone(bondCard.mobile);
            }
        }
        // This bean gets its own tag, separate from the parent's SMS bean.
        if (updateSmsBean == null) {
            updateSmsBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(getActivity(), 5,
                    "BindCardInfoUpdateActivity");
        }
        updateSmsBean.setResponseCallback(this);
        updateSmsBean.execBean();
        PayStatisticsUtil.onEventStart(this, "timeSms");
        PayStatisticsUtil.onEvent(this, "getSmsCode", "");
    }

    @Override
    protected void initView() {
        // Replaces the parent's setup: the user and protocol areas are always hidden, and the CVV,
        // date and contact areas stay only when the update content needs them.
        addContentView(ResUtils.layout(this, "ebpay_layout_bind_creditcard_detail"));
        initViewFields();

        hideUserArea();
        hideProtocolArea();

        setSubTitle(null);
        initActionBar("ebpay_update_card");
        setTipTopLeft(ResUtils.getString(this, "ebpay_update_credit_tip"));

        mBankName.setText(getCardDescription());

        if (!mBindReq.mCardInfoUpdateContent.isNeedValidCode()) {
            hideCvvArea();
        }

        if (!mBindReq.mCardInfoUpdateContent.isNeedValidDate()) {
            hideDateArea();
        }

        if (!mBindReq.mCardInfoUpdateContent.isNeedPhoneNum()) {
            hideContactArea();
        } else {
            // Prefills the bound card's phone and puts the cursor at its end.
            if (mBindReq.mBondCard != null) {
                mMobilePhone.setText(mBindReq.mBondCard.mobile);
                mMobilePhone.setSelection(mMobilePhone.getText().length());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows dialog 4 instead of leaving directly.
        GlobalUtils.safeShowDialog(this, 4, "");
    }

    @Override
    protected void onBeanExecFailureWithErrContent(int requestType, int resultCode, String resultMessage,
            Object errContent) {
        // Errors with content go through handleFailure, so the dialog closes and the message is
        // shown as for any failure.
        handleFailure(requestType, resultCode, resultMessage);
    }

}
