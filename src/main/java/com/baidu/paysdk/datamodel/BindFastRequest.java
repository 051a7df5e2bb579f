/*
 * Carries one bind-card flow's inputs from page to page and turns them into form parameters. Pages
 * fill the private fields through setters as the user types. The same instance is cached under the
 * id returned by getRequestId, so later pages read what earlier ones wrote. checkRequestValidity
 * accepts flows 0 to 5 except 4, and isRealPay marks the flows that end in a payment. addParams
 * finally writes only the non-empty values, passing the sensitive ones through SafePay.
 */
package com.baidu.paysdk.datamodel;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;
import java.util.List;

/**
 * 绑卡请求：卡号、持卡人信息、短信与支付密码，在绑卡的各个页面之间共享。
 * mBindFrom：0 用新卡支付，1 仅绑卡，2 补全卡信息并支付，3 找回支付密码，5 仅补全卡信息。
 */
public class BindFastRequest extends BeanRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mBindFrom;
    public String mPhone;
    public String mPwd;
    public String mSmsVCode;
    public CardData.BondCard mBondCard;
    /** Binding also sets the first payment password. */
    public boolean needSetPwd;
    public CardInfoUpdateContent mCardInfoUpdateContent;

    private String mBankCard;
    private GetCardInfoResponse mBankInfo;
    private int mBankType;
    private String mName;
    private String mIdCard;
    private String mCvv;
    private String mValidDate;
    private String mChannelNo;
    private String mSubBankCode;
    private String mNeedSms;
    private String mRegEx;
    private String mSmsType;
    private String mSmsLength;

    /**
     * What a bound card lacks before it can pay again.
     */
    public static class CardInfoUpdateContent implements Serializable {
        private static final long serialVersionUID = 1L;

        private final boolean needValidDate;
        private final boolean needValidCode;
        private final boolean needPhoneNum;

        public CardInfoUpdateContent(boolean needValidDate, boolean needValidCode, boolean needPhoneNum) {
            this.needValidDate = needValidDate;
            this.needValidCode = needValidCode;
            this.needPhoneNum = needPhoneNum;
        }

        public boolean isNeedValidDate() {
            return needValidDate;
        }

        public boolean isNeedValidCode() {
            return needValidCode;
        }

        public boolean isNeedPhoneNum() {
            return needPhoneNum;
        }
    }

    @Override
    public String getRequestId() {
        // Each call marks the request as belonging to the pay SDK before returning the fixed cache
        // key that the bind pages use to find this request.
        setBelongPaySdk();
        return "key_bind_card_request";
    }

    @Override
    public boolean checkRequestValidity() {
        // Accepts 0, 1, 2, 3 and 5 and refuses everything else; for example 4 gives false, 5 gives
        // true and 6 gives false.
        return mBindFrom >= 0 && mBindFrom <= 5 && mBindFrom != 4;
    }

    public int getmBindFrom() {
        return mBindFrom;
    }

    /**
     * Flows 0 and 2 end in a payment.
     */
    public boolean isRealPay() {
        return mBindFrom == 0 || mBindFrom == 2;
    }

    /**
     * The wallet sent the SMS itself, so it can check the code before the password step.
     */
    public boolean isNeedCheckSms() {
        // Only the exact string "1" counts; null, "0" or any other value gives false, because the
        // constant is the receiver of equals.
        return "1".equals(mNeedSms);
    }

    /**
     * The value is stored unparsed; isNeedCheckSms is what treats "1" as true.
     */
    public void setmNeedSms(String sendSmsByBfb) {
        mNeedSms = sendSmsByBfb;
    }

    public String getRegEx() {
        return mRegEx;
    }

    public void setRegEx(String regEx) {
        mRegEx = regEx;
    }

    public String getSmsType() {
        return mSmsType;
    }

    public void setSmsType(String smsType) {
        mSmsType = smsType;
    }

    public String getSmsLength() {
        return mSmsLength;
    }

    public void setSmsLength(String smsLength) {
        mSmsLength = smsLength;
    }

    public void setChannelNo(String channelNo) {
        mChannelNo = channelNo;
    }

    public void setSubBankCode(String subBankCode) {
        mSubBankCode = subBankCode;
    }

    public String getmBankCard() {
        return mBankCard;
    }

    public void setmBankCard(String bankCard) {
        mBankCard = bankCard;
    }

    public GetCardInfoResponse getmBankInfo() {
        return mBankInfo;
    }

    public void setmBankInfo(GetCardInfoResponse bankInfo) {
        mBankInfo = bankInfo;
    }

    public CardData.BondCard getmBondCard() {
        return mBondCard;
    }

    public void setmCvv(String cvv) {
        mCvv = cvv;
    }

    public void setmValidDate(String validDate) {
        mValidDate = validDate;
    }

    public void setmName(String name) {
        mName = name;
    }

    public void setmIdCard(String idCard) {
        mIdCard = idCard;
    }

    public void setmPhone(String phone) {
        mPhone = phone;
    }

    /**
     * Zero means no type was chosen, and addParams then leaves bank_type out.
     */
    public void setBankType(int bankType) {
        mBankType = bankType;
    }

    /**
     * Adds the card and holder fields, encrypting the card number, ID number, check code and
     * password; a bound card stands in for a number not typed.
     */
    public void addParams(List<RestNameValuePair> params) {
        SafePay safePay = SafePay.getInstance();
        // A number typed on the page wins over the bound card's account_no; with neither, null is
        // handed to encryptProxy. Unlike the other fields, card_no is added directly and not
        // through the helper, so the key is always present.
        String cardNo = mBankCard != null ? mBankCard : mBondCard == null ? null : mBondCard.account_no;
        params.add(new RestNameValuePair("card_no", safePay.encryptProxy(cardNo)));
        add(params, "bind_from", String.valueOf(mBindFrom));
        // A bank type of 0 becomes null so that the helper drops it; for example 3 is sent as "3".
        add(params, "bank_type", mBankType == 0 ? null : String.valueOf(mBankType));
        add(params, "true_name", mName);
        // The helper tests the encrypted result and not the raw input, so what encryptProxy
        // returns for an absent value decides whether certificate_code, cvv2 and pay_pass are
        // sent.
        add(params, "certificate_code", safePay.encryptProxy(mIdCard));
        add(params, "mobile", mPhone);
        add(params, "cvv2", safePay.encryptProxy(mCvv));
        add(params, "valid_date", mValidDate);
        add(params, "channel_no", mChannelNo);
        add(params, "sub_bank_code", mSubBankCode);
        add(params, "sms_code", mSmsVCode);
        add(params, "pay_pass", safePay.encryptProxy(mPwd));
    }

    /**
     * Skips null and empty values so that the server sees only filled fields; for example an empty
     * sms_code is not sent at all.
     */
    private static void add(List<RestNameValuePair> params, String name, String value) {
        if (value != null && value.length() > 0) {
            params.add(new RestNameValuePair(name, value));
        }
    }
}
