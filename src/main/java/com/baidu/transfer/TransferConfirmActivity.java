/*
 * Shows the confirmation page for a bank-card transfer and sends the order. The page is filled
 * from a TransferRequest taken from BeanRequestCache or from saved state. The pay button runs
 * submitTransfer, which checks the optional payee mobile, copies phone and description into that
 * shared request and runs the order bean. handleResponse passes the returned jump_url to
 * BaiduPay.doPay, which reports back through onPayResult. The loading dialog (id 0) opened on
 * submit is closed on bean failure, on a failed login check, on some pay results and on request
 * code 40968, while a contact picker can fill the payee phone.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.transfer.beans.BankcardGetOrderBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransferConfirmActivity extends PluginBeanActivity implements
		View.OnClickListener, PayCallBack {

	private EditText descriptionInput;
	/**
	 * Order bean, created on the first submit and reused after that; its bean id is what
	 * handleResponse and handleFailure compare against.
	 */
	private BankcardGetOrderBean transferBean;
	private Button payButton;
	private TextView amountText;
	private TextView accountText;
	private TextView userNameText;
	private TextView costTimeText;
	DivisionEditText payeePhoneInput;
	/**
	 * Its click either clears the phone field, when contactPicked is set, or opens the contacts
	 * picker.
	 */
	ImageView clearPhoneButton;
	/**
	 * Transfer data shared with other pages through BeanRequestCache under "request_id_transfer";
	 * submit changes its fields in place and onSaveInstanceState serializes it.
	 */
	private TransferRequest request;
	/**
	 * Emptied together with the phone field when the clear button is used.
	 */
	private final StringBuilder selectedPhoneBuffer = new StringBuilder();

	/**
	 * Package-visible, so the listener helpers built with this activity can reach it; onClick uses
	 * it to choose between clearing and picking.
	 */
	boolean contactPicked = false;
	boolean showLoadingDialog = true;
	/**
	 * List from PhoneUtils.getPhoneContacts for the last picked contact, kept so onPrepareDialog
	 * can give it to the number selector.
	 */
	ArrayList contactPhones;

	private static final int CONTACT_REQUEST_CODE = 100;
	/**
	 * One id used in three places: onActivityResult shows the dialog, onCreateDialog builds it and
	 * onPrepareDialog fills it.
	 */
	private static final int DIALOG_CONTACT_SELECTOR_TYPE = 17;
	/**
	 * Bundle key used by onSaveInstanceState and read back in onCreate.
	 */
	private static final String ARG_REQUEST = "mRequest";

	/**
	 * Returns at once on a fast double click. An empty phone is allowed and sent as empty; a
	 * non-empty one is passed through trimAll and must pass isMobileAvailable, otherwise a toast
	 * is shown and nothing is sent. The answer comes back through handleResponse or handleFailure.
	 */
	private void submitTransfer() {
		if(!CheckUtils.isFastDoubleClick()){
			String mobile = this.payeePhoneInput.getText().toString();
			if (!TextUtils.isEmpty(mobile)) {
				mobile = StringUtils.trimAll(mobile);
				boolean isMobileAvailable = CheckUtils.isMobileAvailable(mobile); 
				if (!isMobileAvailable) {
					GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_wrong_number"));
					return;
				}
			}
	
			// onPrepareDialog reads mDialogMsg for dialog type 0, so it must be set before
			// safeShowDialog opens that dialog.
			mDialogMsg = ResUtils.getString( mAct,"wallet_base_loading");
			GlobalUtils.safeShowDialog(mAct, 0, "");            
			request.mPayeeMobile = mobile;
	
			String description = this.descriptionInput.getText().toString();
			if (description == null)
				description = "";
	
			request.mPayeeReason = description;
	
			// 去除银行卡中的空格
			request.mAccount = StringUtils.trimAll(request.mAccount);
	
			// Obtained once with factory id 1 and tagged with this activity's name, so
			// removeAllBeans in onDestroy releases it.
			if (this.transferBean == null) {
				this.transferBean = (BankcardGetOrderBean) TransferBeanFactory.getInstance().getBean(mAct, 1, "TransferConfirmActivity");
	
			}
			
			// The callback is set before execBean so the result is delivered to this activity.
			transferBean.setResponseCallback(this);
			transferBean.execBean();
		}

	}

	/**
	 * Paying needs a logged-in wallet: login type, token and a pay_from tag go in the extra map,
	 * and this activity is passed as the PayCallBack so the outcome lands in onPayResult. Without
	 * a login, the loading dialog opened by submit is closed here and a login toast is shown.
	 */
	private void startBaiduPay(String alipayUrl) {
        if (BaiduWallet.getInstance().isLogin()) {
            Map<String, String> extra = new HashMap<String, String>();
            extra.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
            extra.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
            extra.put("pay_from", "pay_from_zhuanzhang");
            BaiduPay.getInstance().doPay(mAct, alipayUrl, this , extra);
        } else {
            GlobalUtils.safeDismissDialog(mAct, 0);
            GlobalUtils.toast(mAct, ResUtils.getString( mAct,"wallet_base_please_login"));
        }		
	}

	/**
	 * A failure of the order bean closes the loading dialog and shows the server message; any
	 * other bean id is handed to the base class.
	 */
	@Override
	public void handleFailure(int what, int errorCode, String msg) {
		if (what == transferBean.getBeanId()) {
			GlobalUtils.safeDismissDialog(mAct, 0);
			GlobalUtils.toast(mAct, msg);
		} else {
			super.handleFailure(what, errorCode, msg);
		}

	}

	/**
	 * Only the order bean's response is handled; with an empty jump_url nothing more is done here.
	 */
	@Override
	public void handleResponse(int what, Object response, String msg) {
		if (what == transferBean.getBeanId()) {
			TransferBankcardOrderResponse res = (TransferBankcardOrderResponse) response;
			if (!TextUtils.isEmpty(res.jump_url)) {
				startBaiduPay(res.jump_url);
			}
		}

	}

	@Override
	public boolean isHideLoadingDialog() {
		return true;
	}

	/**
	 * Handles the contacts picker. The code reads the number from index 1 of the list: fewer than
	 * two entries gives a toast; exactly two takes the number at index 1 with spaces removed,
	 * checks it and writes it into the phone field with the cursor at the end; more than two opens
	 * the selector dialog for the user to choose.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// All four conditions must hold: RESULT_OK, the contacts request code, and non-null data
		// with a non-null URI.
		if (Activity.RESULT_OK == resultCode && requestCode == CONTACT_REQUEST_CODE
				&& data != null && data.getData() != null) {
			contactPhones = PhoneUtils.getPhoneContacts(data.getData(), mAct);

			if (contactPhones != null && contactPhones.size() > 1) {
				if (contactPhones.size() == 2) {
					String selectedPhone = ((String) contactPhones.get(1)).replace(" ", "");
					boolean isMobileAvailable = CheckUtils.isMobileAvailable(selectedPhone);
					if (isMobileAvailable) {
						this.payeePhoneInput.setText(selectedPhone);
						this.payeePhoneInput.setSelection(this.payeePhoneInput.getText().length()); 
					} else {
						GlobalUtils.toast(mAct, ResUtils.getString( mAct,"wallet_select_correct_phonenumber"));
					}
				} else {
					GlobalUtils.safeShowDialog(mAct , DIALOG_CONTACT_SELECTOR_TYPE , "");
				}
			} else {
				GlobalUtils.toast(mAct, ResUtils.getString( mAct,"wallet_select_correct_phonenumber"));
			}
		}else if(requestCode == 40968){
			GlobalUtils.safeDismissDialog(mAct, 0);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Views are compared by identity with the fields bound in onCreate. When no contact is marked
	 * as picked, the clear button starts the system contacts picker through mAct with
	 * CONTACT_REQUEST_CODE, and the result arrives in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		if (v == this.payButton) {
			submitTransfer();
		} else if (v == this.clearPhoneButton) {
			if (contactPicked) {
				payeePhoneInput.setText("");
				selectedPhoneBuffer.delete(0, selectedPhoneBuffer.length());
			} else {
				Intent contactIntent = new Intent();
				contactIntent.setAction(Intent.ACTION_PICK);
				contactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
				mAct.startActivityForResult(contactIntent,CONTACT_REQUEST_CODE);
			}
		}
	}

	/**
	 * On a fresh start the request comes from BeanRequestCache; after recreation it comes from the
	 * bundle. A null or invalid request cancels and finishes before any view is set. The request
	 * is then put back in the cache, the views are filled from it (an mPayAmount of 100.00 shows
	 * as "100.00 元"), and the page subscribes to the transfer-finished event.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferBankCardConfirmPage");
		
		if(savedInstanceState == null){
			request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer"); 
		} else {
			request = (TransferRequest) savedInstanceState.getSerializable(ARG_REQUEST);
		}
		if(request == null || (request != null && !request.checkRequestValidity())){
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", request);
	
		setContentView(ResUtils.layout(mAct, "wallet_transfer_confirm"));

		payButton = (Button) this.findViewById(ResUtils.id(mAct, "gotoPay_btn"));
		payButton.setOnClickListener(this);

		accountText = (TextView) this.findViewById(ResUtils.id(mAct, "wallet_cardnumber"));
		userNameText = (TextView) this.findViewById(ResUtils.id(mAct, "user_name"));
		costTimeText = (TextView) this.findViewById(ResUtils.id(mAct, "cost_time"));
		payeePhoneInput = (DivisionEditText) this.findViewById(ResUtils.id(mAct, "wallet_payee_phone"));
		payeePhoneInput.setViewType(13);
		payeePhoneInput.setShowInputMethod(true);
		payeePhoneInput.setShowSystemKeyBoard(true);
		payeePhoneInput.addTextChangedListener(new PayeePhoneTextWatcher(this));

		clearPhoneButton = (ImageView) this.findViewById(ResUtils.id(mAct, "payee_phone_del"));
		clearPhoneButton.setOnClickListener(this);
		
		clearPhoneButton.setOnFocusChangeListener(new PhoneDelFocusChangeListener(this));
		
		payeePhoneInput.setOnFocusChangeListener(new PayeePhoneFocusChangeListener(this));

		this.descriptionInput = (EditText) this.findViewById(ResUtils.id(mAct, "transfer_description"));

		descriptionInput.setOnFocusChangeListener(new DescriptionFocusChangeListener(this));
		descriptionInput.addTextChangedListener(new DescriptionTextWatcher(this));

		amountText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_amount"));
		accountText.setText(request.mAccount);
		userNameText.setText(request.mPayeeName);
		costTimeText.setText(request.mCosttimeDesp);		
		amountText.setText(request.mPayAmount + " 元");
		
		initActionBar("wallet_transfer_confirm_title");
		EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
	}

	/**
	 * Builds a SelectNumberDialog for the selector id; every other id, including the loading
	 * dialog 0, goes to the base class.
	 */
	@Override
	public Dialog onCreateDialog(int dialogType) {
		Dialog dialog = null;
		switch (dialogType) {
		case DIALOG_CONTACT_SELECTOR_TYPE:
			dialog = new SelectNumberDialog(mAct);
			break;
		default:
			return super.onCreateDialog(dialogType);
		}
		return dialog;
	}

	/**
	 * Releases all beans tagged with this activity's name, including the order bean, and leaves
	 * EventBus before the base teardown.
	 */
	@Override
	public void onDestroy() {
		BeanManager.getInstance().removeAllBeans("TransferConfirmActivity");
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Called by EventBus for the key registered in onCreate; a finished transfer closes this page
	 * without animation.
	 */
	public void onModuleEvent(EventBus.Event event) {
		if ("event_key_transfer_finished".equals(event.mEventKey)) {
			this.finishWithoutAnim();
		}
	}

	/**
	 * Code 2 only closes the loading dialog, and code 0 only logs. Code 1 shows the
	 * "wallet_transfering" toast, sets RESULT_OK and finishes. Any other code shows the failure
	 * toast and closes the dialog.
	 */
	@Override
	public void onPayResult(int payCode, String resultDesc) {
		if (payCode == 2) {
			LogUtil.d("取消转账");
			GlobalUtils.safeDismissDialog(mAct, 0);
		} else if (payCode == 0) {
			LogUtil.d("转账成功");
		} else if (payCode == 1) {
			LogUtil.d("转账处理中。。。");
			GlobalUtils.toast(mAct, ResUtils.getString( mAct,"wallet_transfering"));
			setResult(Activity.RESULT_OK);
			finishWithoutAnim();
		} else {
			GlobalUtils.toast(mAct, ResUtils.getString( mAct,"wallet_transfer_fail"));
			GlobalUtils.safeDismissDialog(mAct, 0);
		}
	}

    /**
     * Runs each time a dialog is shown: the loading dialog gets the mDialogMsg set by
     * submitTransfer, and the selector gets the current contactPhones plus a listener built with
     * this activity.
     */
    @Override
    public void onPrepareDialog(int type, Dialog dialog) {
        if(type == 0){
            ((LoadingDialog) dialog).setMessage(mDialogMsg);
        }else if (type == DIALOG_CONTACT_SELECTOR_TYPE) {
            SelectNumberDialog selectDialog = (SelectNumberDialog) dialog;
            selectDialog.setData(contactPhones);
            selectDialog.setOnItemClickListener(new ConfirmNumberItemClickListener(this));
        }else{
            super.onPrepareDialog(type, dialog);
        }
    }
    
    /**
     * Saves the request so onCreate can restore it when the bundle is non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_REQUEST, request);
    }

}
