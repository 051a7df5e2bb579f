/*
 * Delivers bean request results to subclasses on the main thread and supplies a default way to
 * report failures. Both bean callbacks wrap their arguments, together with this instance, in a
 * task and post it to a Handler bound to the activity's main looper. Subclasses must implement
 * handleResponse. They can override handleFailure, which by default turns a few specific error
 * codes into a toast, a logout or a no-network dialog, and otherwise shows the message it was
 * given.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

public abstract class PluginBeanActivity extends PluginFakeActivity implements
		IBeanResponseCallback {

	/**
	 * Set from getActivity() in onCreate, so it is null before onCreate runs; handleFailure uses
	 * it as the host for the no-network dialog.
	 */
	protected BaseWalletProxyActivity mAct;

	/**
	 * Created lazily by getHandler on the first callback.
	 */
	private Handler mHandler = null;

	/**
	 * 处理bean请求成功的结果
	 * 
	 * @param beanId
	 * @param response
	 * @param msg
	 */
	public abstract void handleResponse(int beanId, Object response,
			String msg);

	/**
	 * 处理bean请求失败的情况
	 * 
	 * @param beanId
	 * @param errorCode
	 * @param msg
	 */
	public void handleFailure(int beanId, int errorCode, String msg) {
		// Code 5003 shows the login prompt string and logs the account out. Codes -2, -3 and -4
		// below all show the same generic failure string.
		if (errorCode == 5003) {
			LogUtil.d("BaseActivity", "没有登陆");
			GlobalUtils.toast(
					getActivity(),
					ResUtils.getString(getActivity(),
							"wallet_base_please_login"));
			AccountManager.getInstance(getActivity()).logout();
		} else if (errorCode == -2) {
			GlobalUtils.toast(getActivity(),
					ResUtils.getString(getActivity(), "fp_get_data_fail"));
		} else if (errorCode == -3) {
			GlobalUtils.toast(getActivity(),
					ResUtils.getString(getActivity(), "fp_get_data_fail"));
		} else if (errorCode == -4) {
			GlobalUtils.toast(getActivity(),
					ResUtils.getString(getActivity(), "fp_get_data_fail"));
		} else if (errorCode == -8) {
			// Unlike the other branches, this one uses mAct as the dialog host rather than calling
			// getActivity().
			WalletGlobalUtils.safeShowDialog(mAct, DIALOG_NO_NETWORK, "");
		} else {
			String errorMsg = msg;
			// Falls back to the generic string when msg is null or empty, e.g. code 1 with msg ""
			// toasts the fp_get_data_fail text.
			if (TextUtils.isEmpty(msg)) {
				errorMsg = ResUtils.getString(getActivity(),
						"fp_get_data_fail");
			}
			GlobalUtils.toast(getActivity(), errorMsg);
		}
	}

	@Override
	public void onBeanExecFailure(int beanId, int errorCode, String errorMsg) {
		LogUtil.i("BeanActivity", "onBeanExecFailure. bean id = " + beanId
				+ ", err code = " + errorCode + ", err msg = " + errorMsg);
		// Posted to the main looper, so the result is handled on the UI thread whatever thread
		// delivered the callback.
		getHandler().post(
				new FailureTask(this, beanId, errorCode, errorMsg));
	}

	@Override
	public void onBeanExecSuccess(int beanId, Object response, String msg) {
		getHandler().post(
				new SuccessTask(this, beanId, response, msg));
	}

	private Handler getHandler() {
		if (mHandler == null) {
			// getActivity() must be non-null by the first callback; the main looper is taken from
			// it once and reused.
			mHandler = new Handler(getActivity().getMainLooper());
		}
		return mHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured after super.onCreate so that mAct holds the activity the base class set up.
		mAct = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
