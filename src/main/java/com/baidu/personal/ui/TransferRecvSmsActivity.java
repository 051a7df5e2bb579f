/*
 * Drives the SMS verification step of receiving a transfer: it loads a pending TransfRecvRequest,
 * shows the masked phone number, sends an SMS code request once the views are built, and submits
 * the typed code through a second bean. Both beans report to handleResponse or handleFailure,
 * which switch on the bean id. The first successful SMS reply reconfigures the code input, and a
 * verify success flags the request and moves on to GatheringResultActivity. The request object is
 * shared state that must be set before initViews runs, and it is saved across recreation under
 * "request_data".
 */
package com.baidu.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.personal.beans.PersonalBeanFactory;
import com.baidu.personal.beans.RecvBean;
import com.baidu.personal.beans.SmsSendBean;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;
import com.baidu.personal.datamodel.TransferRecvSmSResponse;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.support.SmsContent;

public class TransferRecvSmsActivity extends BeanActivity implements View.OnClickListener {
	/**
	 * Both beans are created on first use and then reused for later resends or submits, under the
	 * tag that onDestroy clears.
	 */
	private SmsSendBean sendSmsBean;
	private RecvBean verifyBean;
	SafeKeyBoardEditText vcodeInput;
	Button nextButton;
	TextView getCodeButton;
	private CountDownTimer countDownTimer;
	// 服务器返回的错误信息
	private TextView errorTip;
	/*
	 * 启动页面时候的dialog,只弹第一次
	 */
	private boolean showDialog = true;
	private TransfRecvRequest request;
	private TextView bottomRightTip;
	private LinearLayout rootView;
	private SafeScrollView scrollView;
	private SmsContent smsContent;

	/**
	 * Needs request to be set already, because it reads request.phone, so onCreate must load it
	 * first. It ends by requesting the first SMS code, so the code request goes out as soon as the
	 * screen is built.
	 */
	private void initViews() {
		nextButton = (Button) findViewById(ResUtils
				.id(getActivity(), "ebpay_next_btn"));
		nextButton.setOnClickListener(this);
		// 设置top tip
		String phone = request.phone;
		// Masks the middle of numbers longer than seven characters by keeping the first three and
		// everything from index 7, so "13812345678" becomes "138****5678". A null or shorter
		// number leaves the top tip untouched.
		if (phone != null && phone.length() > 7) {
			String last = phone.substring(7);
			String front = phone.substring(0, 3);
			phone = front + "****" + last;
			String s = String.format(
					ResUtils.getString(getActivity(),
							"wallet_transfer_recv_sms_tips"), phone);
			((TextView) findViewById(ResUtils.id(getActivity(),
					"ebpay_tip_top_left"))).setText(s);
		}

		vcodeInput = (SafeKeyBoardEditText) findViewById(ResUtils.id(
				getActivity(), "ebpay_message_vcode_id"));
		// SmsContent receives the code input and watches the SMS provider, including descendant
		// URIs; the observer registered here is unregistered in onDestroy.
		smsContent = new SmsContent(getActivity(), new Handler(), vcodeInput,
				"");
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsContent);
		vcodeInput.addTextChangedListener(new VcodeTextWatcher(this));
		getCodeButton = (TextView) findViewById(ResUtils.id(getActivity(),
				"ebpay_get_vcode_id"));
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
		errorTip = (TextView) findViewById(ResUtils.id(getActivity(),
				"ebpay_error_tip"));
		bottomRightTip = (TextView) findViewById(ResUtils.id(getActivity(),
				"ebpay_tip_bottom_right"));
		bottomRightTip.setOnClickListener(this);

		rootView = (LinearLayout) findViewById(ResUtils.id(getActivity(),
				"root_view"));
		scrollView = (SafeScrollView) findViewById(ResUtils.id(getActivity(),
				"scrollview"));
		// The screen starts with the system keyboard; the safe keyboard is only switched on later,
		// if the SMS reply says the code is numeric.
		vcodeInput.initSafeKeyBoardParams(rootView, scrollView, nextButton,
				false);
		vcodeInput.setUseSafeKeyBoard(false);
		requestSmsCode();
	}

	/**
	 * A null or empty message hides the tip with INVISIBLE, so the layout keeps its space.
	 */
	private void showError(String e) {
		if (!TextUtils.isEmpty(e)) {
			errorTip.setVisibility(View.VISIBLE);
			errorTip.setText(e);
		} else {
			errorTip.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The countdown starts before the request goes out, so the get-code button is already disabled
	 * while it is in flight. The wait dialog appears only while showDialog is still true, which
	 * holds for the first request only.
	 */
	final void requestSmsCode() {
		startCountDown();
		if (showDialog) {
			// 请求启动页面dialog
			GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
		}
		if (null == sendSmsBean) {
			sendSmsBean = (SmsSendBean) PersonalBeanFactory.getInstance()
					.getBean(this, PersonalBeanFactory.BEAN_ID_RECV_SMS,
							"TransferRecvSmsActivity");
		}
		sendSmsBean.setResponseCallback(this);
		sendSmsBean.execBean();
	}

	/**
	 * Any running timer is cancelled first so that two timers never update the button at once. The
	 * new one runs 60 s with 1 s ticks, and any old error text is cleared.
	 */
	private void startCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		countDownTimer = new SmsCountDownTimer(this, 60 * 1000, 1000);
		countDownTimer.start();
		getCodeButton.setEnabled(false);
		showError("");
	}

	/**
	 * 重置短信获取按钮，去掉倒计时，可重新发送验证码
	 */
	private void resetGetCodeButton() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		getCodeButton.setText(ResUtils.getString(this, "ebpay_get_sms_code"));
		getCodeButton.setEnabled(true);
	}
	private void submitVerify() {
		GlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0,
				ResUtils.getString(this, "ebpay_safe_handle"));
		// The typed code is written into the shared request before the verify bean runs; this is
		// the same object that onSaveInstanceState stores.
		request.sms_code = vcodeInput.getText().toString();
		if (null == verifyBean) {
			verifyBean = (RecvBean) PersonalBeanFactory.getInstance().getBean(
					this, PersonalBeanFactory.BEAN_ID_RECV,
					"TransferRecvSmsActivity");
		}
		verifyBean.setResponseCallback(this);
		verifyBean.execBean();
	}

	@Override
	public void handleFailure(int beanId, int status, final String msg) {
		switch (beanId) {
		case PersonalBeanFactory.BEAN_ID_RECV_SMS: {
			GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
			if (showDialog) {
				showDialog = false;
			}
			String showmsg=msg;
			if(TextUtils.isEmpty(msg)){
				showmsg = getString(ResUtils.string(getActivity(),
						"ebpay_send_fail"));
			}
			GlobalUtils.toast(getActivity(), showmsg);
			// resetsmscode text
			resetGetCodeButton();
		}
			break;
		case PersonalBeanFactory.BEAN_ID_RECV: {
			GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
			vcodeInput.setText("");
			vcodeInput.requestFocus();
			showError(msg);
			resetGetCodeButton();
		}
			 break;
		default: {
			super.handleFailure(beanId, status, msg);
		}
			break;
		}

	}

	@Override
	public void 
	handleResponse(int beanId, Object msg, String jsonResponse) {
		switch (beanId) {
		case PersonalBeanFactory.BEAN_ID_RECV_SMS: {// 短信
			GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
			TransferRecvSmSResponse obj = null;
			if (msg != null && msg instanceof TransferRecvSmSResponse) {
				obj = (TransferRecvSmSResponse) msg;
			}
			// Only the first successful reply configures the input. An sms_type of 0 gives a
			// digits-only field with the safe keyboard and hides the system keyboard; any other or
			// missing value keeps the system keyboard visible. sms_length caps the input, so "6"
			// allows six characters. Unparsable values log a statistics event and keep the
			// defaults of type 1 and length 10.
			if (showDialog && obj != null) {
				showDialog = false;
				if (vcodeInput != null) {
					// 短信验证码的长度限制
					int vcodeLength = 10;
					int type = 1;
					if (!TextUtils.isEmpty(obj.sms_type)) {
						try {
							type = Integer.parseInt(obj.sms_type);
						} catch (Exception e2) {
							PayStatisticsUtil.onEvent(
									TransferRecvSmsActivity.this,
									"smsStyleNull");
						}
					}
					if (!TextUtils.isEmpty(obj.sms_length)) {
						try {
							vcodeLength = Integer.parseInt(obj.sms_length);
						} catch (Exception e2) {
							PayStatisticsUtil.onEvent(
									TransferRecvSmsActivity.this,
									"smsLengthNull");
						}
					}
					if (type == 0) {
						// 验证码输入框类型改为纯数字
						vcodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						vcodeInput.setUseSafeKeyBoard(true);
						vcodeInput.initSafeKeyBoardParams(rootView,
								scrollView, nextButton, true);
					} else {
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						vcodeInput.initSafeKeyBoardParams(rootView,
								scrollView, nextButton, true);
					}
					InputFilter[] filters = {
							new InputFilter.LengthFilter(vcodeLength) };
					vcodeInput.setFilters(filters);// /相当于setmaxLength
													// 短信验证码的长度限制
				}
			}
		}
			break;
		case PersonalBeanFactory.BEAN_ID_RECV: {
			GlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
			// The shared request is flagged before the result screen opens, and finish() keeps
			// this screen off the back stack.
			request.isGatheringSuccess = true;
			Intent intent = new Intent();
			intent.setClass(getActivity(), GatheringResultActivity.class);
			startActivity(intent);
			finish();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bottomRightTip) {
			GlobalUtils.safeShowDialog(this,
					23, "");
		} else if (v == nextButton) {
			submitVerify();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.layout(getActivity(),
				"ebpay_activity_bind_sms"));
		initActionBar("bd_wallet_trans_detail");

		// A fresh start takes the request from BeanRequestCache; a recreated activity restores the
		// copy saved in onSaveInstanceState.
		if (savedInstanceState == null) {// 没有页面回收
			request = (TransfRecvRequest) BeanRequestCache.getInstance()
					.getBeanRequestFromCache("request_id_tranfer_recv");
		} else {// 页面回收时候的状态
			request = (TransfRecvRequest) savedInstanceState
					.getSerializable("request_data");
		}

		// Reset before initViews so that the first SMS request shows the wait dialog and its reply
		// configures the input.
		showDialog = true;
		initViews();
	}

	/**
	 * Beans are removed by the same tag passed to getBean, and the SMS observer registered in
	 * initViews is released.
	 */
	@Override
	public void onDestroy() {
		// 销毁请求
		BeanManager.getInstance().removeAllBeans(
				"TransferRecvSmsActivity");
		getContentResolver().unregisterContentObserver(smsContent);
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存request
		outState.putSerializable("request_data", request);
	}

}
