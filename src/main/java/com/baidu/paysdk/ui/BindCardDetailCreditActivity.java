/*
 * Collects a credit card's expiry date and CVV and, on the SMS route, a phone number, then either
 * requests an SMS code or opens the second credit-card detail screen. initView uses the bind
 * source and the bank's required-item flags to decide which areas stay visible and whether
 * needSmsVerify is set. checkFields enables the next button as the user types. isFormValid checks
 * the input, and doNext copies it into the shared bind request mBindReq. Replies reach
 * handleResponse or handleFailure, which both close the wait dialog; on success the SMS parameters
 * are stored on the request and the SMS screen opens.
 */
package com.baidu.paysdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class BindCardDetailCreditActivity extends BindBaseActivity {

    /**
     * SMS-code request bean, created lazily in doNext and reused on later taps; cancleRequest
     * removes it from the bean manager.
     */
    private SmsCodeBean smsBean;
    /**
     * Set only in initView: true when both name and ID count as optional, which sends doNext down
     * the SMS route instead of to the second detail screen.
     */
    private boolean needSmsVerify = false;
    /**
     * Last formatted expiry text; checkFields reformats only when the field differs from it, so
     * text it has already formatted is left alone.
     */
    private final StringBuilder dateBuilder = new StringBuilder();
    /**
     * True when the name is already known, or when the bank marks it "0" (not required); see
     * initView.
     */
    private boolean nameOptional = false;
    private boolean idOptional = false;
    /**
     * Name and ID come from the cache or the bound card in initView, and are copied onto the
     * request before the SMS request.
     */
    private String userName = "";
    private String userIdCard = "";

    @Override
    protected void cancleRequest() {
        if (smsBean != null) {
            BeanManager.getInstance().removeBean(smsBean);
        }
    }

    @Override
    protected void checkFields() {
        // The button starts disabled and is enabled only at the end, if no visible required field
        // is empty.
        mNext.setEnabled(false);
        String date = mDate.getText().toString();
        // Example: typed "1225" stays "1225" after slashes are stripped; its length 4 > 2, so a
        // slash goes in at index 2, giving "12/25", and the cursor moves to the end.
        if (mDateArea.getVisibility() == View.VISIBLE && !dateBuilder.toString().equals(date)) {
            dateBuilder.delete(0, dateBuilder.length());
            dateBuilder.append(date.replace("/", ""));
            if (dateBuilder.length() > 2) {
                dateBuilder.insert(2, "/");
            }

            mDate.setText(dateBuilder);
            mDate.setSelection(dateBuilder.length());
        }

        String code = mCvv2.getText().toString();
        String phone = mMobilePhone.getRealText().toString();

        boolean isEnable = true;
        // Date and CVV are required only when the card area and their own views are all visible.
        if (mCardsArea.getVisibility() == View.VISIBLE) {
            if (mDateArea.getVisibility() == View.VISIBLE && mDate.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(date)) {
                    isEnable = false;
                }
            }

            if (mCvvArea.getVisibility() == View.VISIBLE && mCvv2.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(code)) {
                    isEnable = false;
                }
            }
        }

        // The phone is required only when the contact area, phone area and phone field are all
        // visible.
        if (mContactArea.getVisibility() == View.VISIBLE && mPhoneArea.getVisibility() == View.VISIBLE) {
            if (mMobilePhone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phone)) {
                isEnable = false;
            }
        }
        
        if (mProtocolArea.getVisibility() == View.VISIBLE && mProtocol.getVisibility() == View.VISIBLE) {
            if (!mProtocol.isChecked()) {
                isEnable = false;
            }
        }
        
        if (isEnable) {
            setErrorTip("");
            mNext.setEnabled(true);
        }
    }

    @Override
    protected void doNext() {
        // CVV and date are copied only when non-empty, so values that initView preset from a bound
        // card are otherwise kept.
        if (!TextUtils.isEmpty(mCvv2.getText().toString())) {
            mBindReq.setmCvv(mCvv2.getText().toString());
        }

        String date = mDate.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            // "12/25" is sent as "1225".
            date = date.replace("/", "");
            mBindReq.setmValidDate(date);
        }
        if (needSmsVerify) {
            GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S2, ResUtils.getString(getActivity(), "ebpay_safe_handle"));
            mBindReq.setmPhone(mMobilePhone.getRealText().toString());
            // The name and ID come from initView, not from the screen, because the user area is
            // hidden on this route.
            mBindReq.setmName(userName);
            mBindReq.setmIdCard(userIdCard);
            if(smsBean == null){
                // Bean type 5 is tagged with this activity's name, so removeAllBeans in onDestroy
                // clears it.
                smsBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(getActivity(), 5, "BindCardDetailCreditActivity");
            }
            smsBean.setResponseCallback(this);
            smsBean.execBean();
            // 发送 getSmsCode 日志,加1.
            PayStatisticsUtil.onEventStart(getActivity(), "timeSms");
            PayStatisticsUtil.onEvent(getActivity(), "getSmsCode", "");
        } else {
            startActivityForBind(BindCardDetailCredit2Activity.class);
        }
    }

    @Override
    public void handleFailure(int requestType, int code, String msg) {
        super.handleFailure(requestType, code, msg);
        // Closes the wait dialog opened in doNext and shows the server message.
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2); 
        GlobalUtils.toast(getActivity(), msg);
        
        // 发送 verifySmsFail 日志,加1.
        PayStatisticsUtil.onEvent(getActivity(), "verifySmsFail", "");
    }

    @Override
    public void handleResponse(int requestType, Object responseObject, String msg) {
        super.handleResponse(requestType, responseObject, msg);
        GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2); 
        
        // 请求成功后保存短信验证需要的信息
        CheckCardInfoResponse response = (CheckCardInfoResponse) responseObject;
        // The request fields are updated only for a non-null reply, but the SMS screen opens in
        // either case.
        if(response!=null){
            mBindReq.setChannelNo(response.channel_no);
            mBindReq.setmNeedSms(response.send_sms_by_bfb);
            mBindReq.setRegEx(response.sms_pattern);
            mBindReq.setSmsLength(response.sms_length);
            mBindReq.setSmsType(response.sms_type);
        }
        
        startActivityForBind(BindSmsActivity.class);
        
        // 发送 verifySmsSuccess 日志,加1.
        PayStatisticsUtil.onEvent(getActivity(), "verifySmsSuccess", "");
    }

    protected void initView() {
        addContentView(ResUtils.layout(getActivity(), "ebpay_layout_bind_creditcard_detail"));
        initViewFields();

        setSubTitle(ResUtils.getString(getActivity(), "ebpay_choose_credit_type"));

        setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_safe_encrypt"));

        // The bank name comes from the card-info response, and falls back to the bound card when
        // there is no response.
        String bankName = "";
        GetCardInfoResponse response = mBindReq.getmBankInfo();
        if(response != null){
            bankName = response.card_info != null ? response.card_info.bank_name : "";
        }else{
            CardData.BondCard bondCard = mBindReq.getmBondCard();
            if(bondCard != null){
                bankName = bondCard.bank_name;
            }
        }
        if (!TextUtils.isEmpty(bankName)) {
            mBankName.setText(bankName + " " + ResUtils.getString(getActivity(), "wallet_base_mode_credit"));
        }
        /** 信用卡优惠描述 */
        if (response != null && response.card_info != null 
                && !TextUtils.isEmpty(response.card_info.desc) && !TextUtils.isEmpty(response.card_info.easypay_amount)) {
            // The coupon row is shown only when both desc and easypay_amount are non-empty, though
            // only desc is displayed.
            findViewById(ResUtils.id(getActivity(), "credit_channel_coupon_layout")).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResUtils.id(getActivity(), "credit_channel_coupon_desc"))).setText(response.card_info.desc);
        }

        // Sources 0, 1, 2, 3 and 5 share this setup; any other value keeps the layout as inflated,
        // with needSmsVerify false.
        switch (mBindReq.getmBindFrom()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                GetCardInfoResponse bank = mBindReq.getmBankInfo();
                if (bank != null && bank.channel_info != null && bank.channel_info.card_item_required != null) {
                    // "0" in a required-item flag means the bank does not require that item.
                    if ("0".equals(bank.channel_info.card_item_required.valid_code)) {
                        hideCvvArea();
                    }
                    if ("0".equals(bank.channel_info.card_item_required.valid_date)) {
                        hideDateArea();
                        // Hiding the date also hides the line under the CVV area.
                        hideLineCvvArea();
                    }
                }

                if ((mBindReq.getmBindFrom() == 0 || mBindReq.getmBindFrom() == 1) 
                        && PayDataCache.getInstance().hasMobilePwd()) {
                    userName = PayDataCache.getInstance().getUserName();
                    userIdCard = PayDataCache.getInstance().getUserId();
                    bank = mBindReq.getmBankInfo();
                    if (bank != null && bank.channel_info != null && bank.channel_info.card_item_required != null) {
                        // A cached value makes the item optional; an empty one is optional only if
                        // the bank flag is "0". Example: empty cached name with true_name "1"
                        // gives nameOptional false.
                        nameOptional = TextUtils.isEmpty(userName) ? "0".equals(bank.channel_info.card_item_required.true_name) : true;
                        idOptional = TextUtils.isEmpty(userIdCard) ? "0".equals(bank.channel_info.card_item_required.certificate_code) : true;
                    }
                } else {
                    // Other sources copy the bound card's CVV and date straight into the request,
                    // and optionality depends only on the bank flags.
                    CardData.BondCard bondCard = mBindReq.getmBondCard();
                    if (bondCard != null) {

                        mBindReq.setmCvv(bondCard.verify_code);
                        mBindReq.setmValidDate(bondCard.valid_date);
                        userName = bondCard.true_name;
                        userIdCard = bondCard.certificate_code;
                    }
                    bank = mBindReq.getmBankInfo();
                    if (bank != null && bank.channel_info != null && bank.channel_info.card_item_required != null) {
                        nameOptional = "0".equals(bank.channel_info.card_item_required.true_name);
                        idOptional = "0".equals(bank.channel_info.card_item_required.certificate_code);
                    }
                }

                // The user area is hidden in both branches; without SMS the contact and protocol
                // areas are hidden too, so checkFields and isFormValid skip the phone.
                if (nameOptional && idOptional) {
                    needSmsVerify = true;
                    hideUserArea();
                    mBindReq.setmName(userName);
                    mBindReq.setmIdCard(userIdCard);
                } else {
                    needSmsVerify = false;
                    hideUserArea();
                    hideContactArea();
                    hideProtocolArea();
                }
                
                if (mBindReq.getmBindFrom() == 3) {
                    // Source 3 picks its title from needSetPwd.
                    initActionBar(mBindReq.needSetPwd ? "ebpay_set_phone_paycode" : "ebpay_title_find_pwd");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isFormValid() {
        if (mDateArea.getVisibility() == View.VISIBLE) {
            String date = mDate.getText().toString();
            if (TextUtils.isEmpty(date)) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_date"));
                mDate.requestFocus();
                return false;
            } else if (date.length() != 5) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_format_date"));
                mDate.requestFocus();
                return false;
            } else {
                try {
                    if (!TextUtils.isEmpty(date)) {
                        int month = Integer.parseInt(date.substring(0, 2));
                        if (month <= 0 || month > 12) {
                            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_format_date"));
                            mDate.requestFocus();
                            return false;
                        }
                    }
                } catch (Exception ex1) {
                }
            }
        }
        // The CVV is checked only while its area is visible.
        if (mCvvArea.getVisibility() == View.VISIBLE && !CheckUtils.isBandCardEndAvailable(mCvv2.getText().toString())) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_cvv"));
            mCvv2.requestFocus();
            return false;
        }

        // The phone format is checked only on the SMS route.
        if (needSmsVerify && !CheckUtils.isMobileAvailable(mMobilePhone.getRealText().toString())) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_phone"));
            mMobilePhone.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change clears any typed CVV.
        mCvv2.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 发送 secondCreditNext1 日志.
        stastics("secondCreditNext1");
        // The view and safe keyboard are set up only when checkBindVadility passes.
        if (checkBindVadility()) {
            initView();
            initSafeKeyBoard();
        }
    }

    @Override
    public void onDestroy() {
        // Removes every bean tagged with this activity's name, and blanks the CVV and date on the
        // shared request so they do not reach later screens.
        BeanManager.getInstance().removeAllBeans("BindCardDetailCreditActivity");
        mBindReq.setmCvv(null);
        mBindReq.setmValidDate(null);
        super.onDestroy();
    }

}
