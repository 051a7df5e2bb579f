/*
 * Credit-card version of the details step: it hides the cards area, collects name, ID number and
 * phone, gates the Next button and requests an SMS code. setupViews chooses hidden identity inputs
 * from the bind origin, the payment cache, the bound card and the bank's requirement flags, and
 * doNext then sends the preset values for hidden fields. isFormValid only checks inputs; doNext
 * writes name, ID and phone onto mBindReq. handleResponse copies the SMS settings, including
 * channel_no, before starting BindSmsActivity through startActivityForBind. Saved state stores
 * is_bind_from_first as false.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class BindCardDetailCredit2Activity extends BindBaseActivity {
	private boolean trueNameHidden = false;
	private boolean idCardHidden = false;
	/**
	 * Package-visible and created on the first doNext, then reused; removed by cancleRequest and,
	 * through its tag, by onDestroy.
	 */
	SmsCodeBean smsBean;
	private String presetName = "";
	private String presetIdCard = "";

	private void setupViews() {
		addContentView(ResUtils.layout(this,
				"ebpay_layout_bind_creditcard_detail"));
		initViewFields();
		setSubTitle(ResUtils.getString(this, "ebpay_choose_credit_type"));
		setTipTopLeft(ResUtils.getString(this, "ebpay_safe_encrypt"));
		// The cards area is hidden for every origin, before any origin-specific hiding.
		hideCardsArea();
		
		switch (mBindReq.getmBindFrom()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			CardData.BondCard cardData = null;
			// Origins 0 and 1 with a cached mobile password take the cached name and ID, and a
			// non-empty value hides its field. Without card_item_required, both flags stay false.
			if((mBindReq.getmBindFrom() == 0 
					||mBindReq.getmBindFrom() == 1)
					&& PayDataCache.getInstance().hasMobilePwd()){
				
				presetName = PayDataCache.getInstance().getUserName();
				presetIdCard = PayDataCache.getInstance().getUserId();
				// 用户已有实名信息或无需填写时隐藏对应输入项
				if(mBindReq.getmBankInfo()!= null && mBindReq.getmBankInfo().channel_info!=null &&
						mBindReq.getmBankInfo().channel_info.card_item_required!=null){
					trueNameHidden = !TextUtils.isEmpty(presetName)||"0".equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name);
					idCardHidden = !TextUtils.isEmpty(presetIdCard)|| "0".equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code);
				}
			}else{
				// Other origins take presets from the bound card, if any, and hide only fields
				// whose requirement flag is "0".
				cardData = mBindReq.getmBondCard();
				if(cardData != null){
					presetName = cardData.true_name;
					presetIdCard = cardData.certificate_code;
				}
				if(mBindReq.getmBankInfo()!= null && mBindReq.getmBankInfo().channel_info!=null &&
						mBindReq.getmBankInfo().channel_info.card_item_required!=null){
					trueNameHidden = "0".equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name);
					idCardHidden = "0".equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code);
				}
			}
			if(trueNameHidden){
				hideNameArea();
				hideLineIdArea();
			}
			if(idCardHidden){
				hideIdArea();
				hideLineIdArea();
			}
			if(idCardHidden&&trueNameHidden){
				hideUserArea();
			}
			// For origin 3 the find-password title is set first. needSetPwd is checked for every
			// handled origin and overrides it with the set-paycode title.
			if(mBindReq.getmBindFrom() == 3){
				initActionBar("ebpay_title_find_pwd");
			} 
			
			if (mBindReq.needSetPwd) {
				initActionBar("ebpay_set_phone_paycode");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void cancleRequest() {
		if (smsBean != null) {
			BeanManager.getInstance().removeBean(smsBean);
		}
	}

	@Override
	protected void checkFields() {
		// 控制按钮
		mNext.setEnabled(false);
		mNameClear.setVisibility(View.GONE);
		mIdCardClear.setVisibility(View.GONE);
		// isValid ends true when the Next button may be enabled. Empty required visible fields or
		// an unticked visible protocol set it to false.
		boolean isValid = false;
		View last = getWindow().getCurrentFocus();// 取到获得焦点的View
		String trueName = mTrueName.getText().toString();
		String cardID = mIdCard.getText().toString();
		String phone = mMobilePhone.getRealText().toString();
		// At most one clear icon shows: the one for the focused, enabled field holding text.
		if (last != null) {
			if (last.getId() == mTrueName.getId() && mTrueName.isEnabled()) {

				if (!TextUtils.isEmpty(trueName)) {
					mNameClear.setVisibility(View.VISIBLE);
				}

			} else if (last.getId() == mIdCard.getId() && mIdCard.isEnabled()) {
				if (!TextUtils.isEmpty(cardID)) {
					mIdCardClear.setVisibility(View.VISIBLE);
				}
			}
		}
		// 校验
		if (isValid != true) {
			// With the user area hidden, only the phone and protocol checks can block Next.
			// Example: an empty visible ID field leaves Next disabled.
			if (mUserArea.getVisibility() == View.VISIBLE) {
				if (mNameArea.getVisibility() == View.VISIBLE
						&& mTrueName.getVisibility() == View.VISIBLE
						&& TextUtils.isEmpty(trueName)) {
					isValid = false;
				} else {
					isValid = true;
				}
				if (isValid) {
					if (mIdArea.getVisibility() == View.VISIBLE
							&& mIdCard.getVisibility() == View.VISIBLE
							&& TextUtils.isEmpty(cardID)) {
						isValid = false;
					} else {
						isValid = true;
					}
				}
			} else {
				isValid = true;
			}
		}

		if (isValid) {
			if (mContactArea.getVisibility() == View.VISIBLE
					&& mPhoneArea.getVisibility() == View.VISIBLE
					&& mMobilePhone.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(phone)) {
					isValid = false;
				}
			}
		}

		if (isValid) {
			if (mProtocolArea.getVisibility() == View.VISIBLE
					&& mProtocol.getVisibility() == View.VISIBLE
					&& mProtocol.isChecked() == false) {
				isValid = false;
			} else {
				isValid = true;
			}
		}
		
		// The error tip is cleared only when Next becomes enabled.
		if (isValid) {
			setErrorTip("");
			mNext.setEnabled(true);
		}
	}

	@Override
	protected void doNext() {
		GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S2,
				ResUtils.getString(getActivity(), "ebpay_safe_handle"));
		
		// Hidden fields send the presets chosen in setupViews, so any typed text in them is
		// ignored.
		String name = trueNameHidden ? presetName : mTrueName.getText().toString();
		String idCard = idCardHidden ? presetIdCard : mIdCard.getText().toString();
		mBindReq.setmName(name);
		mBindReq.setmIdCard(idCard);
		mBindReq.setmPhone(mMobilePhone.getRealText().toString());
		if (smsBean == null) {
			smsBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(getActivity(),
					5, "BindCardDetailCredit2Activity");
		}
		
		smsBean.setResponseCallback(this);
		// The bean runs after mBindReq holds the values to send.
		smsBean.execBean();
		PayStatisticsUtil.onEventStart(this, "timeSms");
		PayStatisticsUtil.onEvent(this, "getSmsCode", "");
	}

	@Override
	public void handleFailure(int requestCode, int errorCode, String msg) {
		// Base failure handling runs before the wait dialog is dismissed and the server message is
		// toasted.
		super.handleFailure(requestCode, errorCode, msg);
		GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2);
		GlobalUtils.toast(this,msg);
		PayStatisticsUtil.onEvent(this, "verifySmsFail", "");
	}
	@Override
	public void handleResponse(int beanId,Object response,String msg){
		GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2);
		super.handleResponse(beanId, response, msg); 
		CheckCardInfoResponse ccr = (CheckCardInfoResponse)response;
		// channel_no is copied unconditionally, so an empty value replaces an earlier one.
		mBindReq.setChannelNo(ccr.channel_no);
		mBindReq.setmNeedSms(ccr.send_sms_by_bfb);
		mBindReq.setRegEx(ccr.sms_pattern);
		mBindReq.setSmsLength(ccr.sms_length);
		mBindReq.setSmsType(ccr.sms_type);
		startActivityForBind(BindSmsActivity.class);
		PayStatisticsUtil.onEvent(this, "verifySmsSuccess", "");
	}

	/**
	 * Fails on the first invalid visible name or ID, with focus and a toast. The phone is checked
	 * even when its area is hidden. Nothing is stored on mBindReq here.
	 */
	@Override
	protected boolean isFormValid() {
		boolean checkValid = false;
		if (mUserArea.getVisibility() == View.VISIBLE) {
			if (mNameArea.getVisibility() == View.VISIBLE
					&& mTrueName.getVisibility() == View.VISIBLE) {
				if (!CheckUtils.isUserNameAvailable(mTrueName.getText()
						.toString().trim())) {
					mTrueName.requestFocus();
					GlobalUtils.toast(this,ResUtils.getString(this,
							"ebpay_error_name"));

					return checkValid;
				}

			}
			if (mIdArea.getVisibility() == View.VISIBLE
					&& mIdCard.getVisibility() == View.VISIBLE) {

				if (!CheckUtils.isIDcardAvailable(mIdCard.getText().toString()
						.trim())) {
					mIdCard.requestFocus();
					GlobalUtils.toast(this,ResUtils.getString(this,
							"ebpay_error_id"));
					return checkValid;
				}

			}
		}

		if (!CheckUtils
				.isMobileAvailable(mMobilePhone.getRealText().toString())) {
			GlobalUtils.toast(this,ResUtils.getString(this,
					"ebpay_error_phone"));
			mMobilePhone.requestFocus();
		} else {
			// Only this branch returns true.
			checkValid = true;

		}
		return checkValid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stastics("secondCreditNext2");
		// When the bind check fails, neither the views nor the safe keyboard are set up.
		if (!checkBindVadility()) {
			return;
		}
		setupViews();
		
		initSafeKeyBoard();
	}

	@Override
	public void onDestroy() {
		// Removes every bean registered under this activity's tag before base teardown.
		BeanManager.getInstance().removeAllBeans("BindCardDetailCredit2Activity");
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Written after the base call, so this value replaces any is_bind_from_first the base
		// class stored.
		outState.putBoolean("is_bind_from_first", false);
	}
}
