/*
 * Drives the debit-card details step of card binding: it collects name, ID number and phone, keeps
 * Next enabled only while the required visible inputs are filled, and then requests an SMS code.
 * onCreate uses the bind origin and cached or bound-card data to decide which identity inputs to
 * hide, and those flags make doNext send the preset values instead of typed text. isFormValid,
 * doNext and handleResponse all write into the shared mBindReq. The SMS request ends in
 * handleResponse, which stores the SMS settings and opens BindSmsActivity with this screen's
 * intent extras, or in handleFailure, which shows the server message.
 */
package com.baidu.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class BindCardDetailActivity extends BindBaseActivity {
	/**
	 * Created on the first doNext and reused after that; cancleRequest removes it from
	 * BeanManager, and onDestroy removes every bean registered under this activity's tag.
	 */
	private SmsCodeBean smsBean;
	/**
	 * Set in onCreate; when true the name input is hidden and doNext sends presetName instead.
	 */
	private boolean trueNameHidden = false;
	private boolean idCardHidden = false;
	/**
	 * Filled in onCreate from the payment cache or the bound card; for other bind origins it stays
	 * empty.
	 */
	private String presetName = "";
	private String presetIdCard = "";
	/**
	 * Inflates the layout, then fills the bank label and coupon banner from the bank info on
	 * mBindReq.
	 */
	private void setupViews() {
		addContentView(ResUtils.layout(getActivity(),
				"ebpay_layout_bind_card_detail"));
		initViewFields();
		setSubTitle(ResUtils.getString(getActivity(), "ebpay_choose_debit_type"));
		setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_safe_encrypt"));
		
		
		String bankName = "";
		GetCardInfoResponse bankInfo = mBindReq.getmBankInfo();
		if(bankInfo != null){
			if(bankInfo.card_info != null){
				bankName = bankInfo.card_info.bank_name;
			}
		}else{
			CardData.BondCard bankCard = mBindReq.getmBondCard();
			if(bankCard!=null){
				bankName = bankCard.bank_name;
			}
		}
		// The label is written only when bank info exists, as the bank name, a space, then the
		// debit-mode text.
		if (bankInfo != null) {
			mBankName.setText(bankName+" "+ResUtils.getString(getActivity(), "wallet_base_mode_debit"));
		}
		// The coupon banner is shown only when both desc and easypay_amount are non-empty;
		// otherwise it keeps its layout visibility.
		if (bankInfo != null && bankInfo.card_info != null && !TextUtils.isEmpty(bankInfo.card_info.desc)
				&& !TextUtils.isEmpty(bankInfo.card_info.easypay_amount) ) {
			findViewById(ResUtils.id(getActivity(), "channel_coupon_layout")).setVisibility(View.VISIBLE);
			((TextView)findViewById(ResUtils.id(getActivity(), "channel_coupon_desc"))).setText(bankInfo.card_info.desc);
		}
	}

	@Override
	protected void cancleRequest() {
		// A bean exists only if doNext has run at least once.
		if (smsBean != null) {
			BeanManager.getInstance().removeBean(smsBean);
		}
	}

	/**
	 * Recomputes the button and clear-icon state on each call: Next is disabled first and
	 * re-enabled only when every check passes.
	 */
	@Override
	protected void checkFields() {
		// 控制按钮
		mNext.setEnabled(false);
		mNameClear.setVisibility(View.GONE);
		mIdCardClear.setVisibility(View.GONE);
		// isValid ends true when the form may proceed. Each check below can only
		// turn it back to false.
		boolean isValid = false;
		View last = getActivity().getWindow().getCurrentFocus();
		String trueName = mTrueName.getText().toString();
		String cardID = mIdCard.getText().toString();
		String phone = mMobilePhone.getRealText().toString();
		// A clear icon shows only for the focused, enabled field that holds text, so at most one
		// icon is visible.
		if (last != null) {
			if (last.getId() == mTrueName.getId() && mTrueName.isEnabled()) {
				if (!TextUtils.isEmpty(trueName)) {
					mNameClear.setVisibility(View.VISIBLE);
				}
			} else if (last.getId() == mIdCard.getId() && mIdCard.isEnabled()
					&& !TextUtils.isEmpty(cardID)) {
				mIdCardClear.setVisibility(View.VISIBLE);
			}
		}

		// 校验
		if (isValid != true) {
			// With the user area hidden, name and ID are skipped. Example: a visible, empty name
			// sets isValid false, and the ID check is then skipped.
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
			// The phone is required only when its area, row and field are all visible.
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

		// The error tip is cleared only on success, so an existing tip stays while the form is
		// incomplete.
		if (isValid) {
			setErrorTip("");
			mNext.setEnabled(true);
		}
	}

	@Override
	protected void doNext() {

		// The wait dialog is shown before the request starts, so it is already up when either
		// callback dismisses it.
		GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S2,
				ResUtils.getString(getActivity(), "ebpay_safe_handle"));
		if (smsBean == null) {
			smsBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(
					getActivity(), 5, "BindCardDetailActivity");
		}
		smsBean.setResponseCallback(this);
		// Hidden fields take no input, so the presets from onCreate are sent. With trueNameHidden
		// true, any typed name is ignored.
		String name = trueNameHidden ? presetName : mTrueName.getText().toString();
		String idCard = idCardHidden ? presetIdCard : mIdCard.getText().toString();
		mBindReq.setmName(name);
		mBindReq.setmIdCard(idCard);
		mBindReq.setmPhone(mMobilePhone.getRealText().toString());
		// The request starts only after name, ID and phone are on mBindReq.
		smsBean.execBean();
		// Starts the timeSms timer and records one getSmsCode event per tap.
		PayStatisticsUtil.onEventStart(getActivity(), "timeSms");
		PayStatisticsUtil.onEvent(getActivity(), "getSmsCode", "");
	}

	@Override
	public void handleFailure(int requestCode, int errorCode, String msg) {
		// The wait dialog is dismissed first, then base handling runs and the server's message is
		// shown as a toast.
		GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2);
		super.handleFailure(requestCode, errorCode, msg);
		GlobalUtils.toast(getActivity(), msg);
		PayStatisticsUtil.onEvent(getActivity(), "verifySmsFail", "");
	}
	
	@Override
	public void handleResponse(int beanId,Object response,String msg){
		super.handleResponse(beanId, response, msg);
		GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S2);
		// The cast relies on the SMS bean returning a CheckCardInfoResponse.
		CheckCardInfoResponse ccr = (CheckCardInfoResponse)response;
		Log.d("BindCardDetailActivity", "ccr.content.send_sms_by_bfb="+ccr.send_sms_by_bfb);
		mBindReq.setmNeedSms(ccr.send_sms_by_bfb);
		// An empty channel_no leaves any channel number already on mBindReq unchanged.
		if(!TextUtils.isEmpty(ccr.channel_no)){
			mBindReq.setChannelNo(ccr.channel_no);
		}
		mBindReq.setRegEx(ccr.sms_pattern);
		mBindReq.setSmsLength(ccr.sms_length);
		mBindReq.setSmsType(ccr.sms_type);
		Log.d("BindCardDetailActivity", "isNeedCheckSms ="+mBindReq.isNeedCheckSms() );
		Intent intent = getIntent();
		// The extras of the intent that started this screen are passed on to BindSmsActivity.
		startActivityWithExtras(intent.getExtras(), BindSmsActivity.class);
		PayStatisticsUtil.onEvent(getActivity(), "verifySmsSuccess", "");
	}

	/**
	 * Checks visible inputs in the order name, ID, phone. The first failure focuses that field,
	 * toasts its error and returns false. Each value that passes is stored on mBindReq untrimmed,
	 * although it was validated after trimming.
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
					GlobalUtils.toast(getActivity(), ResUtils.getString(
							getActivity(), "ebpay_error_name"));

					return checkValid;
				} else {
					mBindReq.setmName(mTrueName.getText().toString());
				}

			}
			if (mIdArea.getVisibility() == View.VISIBLE
					&& mIdCard.getVisibility() == View.VISIBLE) {

				if (!CheckUtils.isIDcardAvailable(mIdCard.getText().toString()
						.trim())) {
					mIdCard.requestFocus();
					GlobalUtils.toast(getActivity(), ResUtils.getString(
							getActivity(), "ebpay_error_id"));
					return checkValid;
				} else {
					mBindReq.setmIdCard(mIdCard.getText().toString());
				}

			}
		}

		// The phone is checked whether or not its area is visible.
		if (!CheckUtils
				.isMobileAvailable(mMobilePhone.getRealText().toString())) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
					"ebpay_error_phone"));
			mMobilePhone.requestFocus();
		} else {
			mBindReq.setmPhone(mMobilePhone.getRealText().toString());
			// Only this branch returns true.
			checkValid = true;

		}
		return checkValid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stastics("secondNext2");
		// When checkBindVadility fails, setup stops here and the safe keyboard is not initialised.
		if (!checkBindVadility()) {
			return;
		}
		setupViews();
		// Only bind-from values 0, 1, 2, 3 and 5 set hidden fields; any other value leaves every
		// input shown.
		switch (mBindReq.getmBindFrom()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			CardData.BondCard cardData = null;
			// Origins 0 and 1 with a mobile password in the cache take name and ID from the cache;
			// a non-empty cached value hides its field even when the bank asks for it. Without
			// card_item_required, both flags stay false.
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
				// Other origins take presets from the bound card, which may be absent, and hide a
				// field only when the bank's requirement flag is "0".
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
			// Hiding either field also hides the line under the ID area. Hiding both removes the
			// whole user area, which checkFields and isFormValid then skip.
			if(trueNameHidden){
				hideNameArea();
				hideLineIdArea();
			}
			if(idCardHidden){
				hideIdArea();
				hideLineIdArea();
			}
			if(trueNameHidden&&idCardHidden){
				hideUserArea();
			}
			// Origin 3 chooses the action-bar title by needSetPwd.
			if(mBindReq.getmBindFrom() == 3){
				initActionBar(mBindReq.needSetPwd ? "ebpay_set_phone_paycode" : "ebpay_title_find_pwd");
			} 
			break;
		default:
			break;
		}
		// Runs for every origin once the views exist.
		initSafeKeyBoard();
	}

	@Override
	public void onDestroy() {
		// Removes every bean tagged with this activity's name before base teardown.
		BeanManager.getInstance().removeAllBeans("BindCardDetailActivity");
		super.onDestroy();
	}
}
