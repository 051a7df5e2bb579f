/*
 * Shows the user's pay code as a barcode and a QR code, keeps the code fresh, and watches whether
 * it has been scanned. onCreate finds the views, wires the listeners and requests the first code.
 * onResume starts two handler loops: one refreshes the code every codeRefreshDelay, the other
 * polls its status every statusPollDelay, and onPause stops both. Code responses reach
 * applyCodeInfo through handleResponse, which sets payCode, selectedBankInfo, the images and the
 * pay-method list. Status responses branch on statusCode: pay at once, open the payment page, ask
 * the user to bind a card, or show a toast.
 */
package com.baidu.wallet.scancode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.PayResultActivity;
import com.baidu.scancode.ScanCodeManager;
import com.baidu.scancode.beans.GetPayCodeBean;
import com.baidu.scancode.beans.QueryPayCodeStatusBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.scancode.datamodel.ScanCodeTransInfo;
import com.baidu.scancode.ui.widget.ShapeProgressBar;
import com.baidu.scancode.zxing.CodeEncoder;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示条形码页面.
 */
public class ShowCodeActivity extends PluginBeanActivity implements View.OnClickListener {

	private static final String TAG = ShowCodeActivity.class.getSimpleName();

	private ImageView barcodeImage;
	private ImageView qrCodeImage;
	private ImageView showCodeImage;
	private View addBankCardView;
	private TextView bankInfoText;
	private ListView bankInfoListView;
	private ShapeProgressBar refreshProgressBar;
	ImageView bankCardArrow;
	RelativeLayout listViewLayout;
	private View maskView;

	/**
	 * Created lazily in fetchUserInfo and reused for every add-card tap.
	 */
	private UserInfoBean userInfoBean;
	/**
	 * Created lazily and shared by all three refresh kinds; only its params differ per call.
	 */
	private GetPayCodeBean codeRefreshBean;
	private QueryPayCodeStatusBean codeStatusBean;
	com.baidu.scancode.datamodel.BankInfoAdapter bankInfoAdapter;
	Handler handler = new Handler();
	/**
	 * The pay code currently on screen. It is replaced on every successful refresh, sent back with
	 * auto and manual refreshes, and used by queryCodeStatus, which does nothing while this is
	 * empty.
	 */
	private String payCode;
	/**
	 * The pay code whose failure was last reported. Because the status is polled every few
	 * seconds, this limits the error toast to once per code instead of once per poll.
	 */
	private String lastFailedCode;
	/**
	 * The pay code for which the change-card dialog was last shown, so repeated 20220 statuses for
	 * the same code show it once.
	 */
	private String changeBankCardCode;
	/**
	 * The pay method that auto and manual refreshes send. While it is null, every refresh except
	 * the first returns without a request.
	 */
	com.baidu.scancode.datamodel.BankInfo selectedBankInfo;
	/**
	 * Set from the launch intent. When true, the first onStart skips the password check and clears
	 * this flag, so later starts check again.
	 */
	private boolean fromScanKey = false;

	/**
	 * 60 * 1000 = 60000 ms between automatic code refreshes.
	 */
	long codeRefreshDelay = 60 * 1000;
	/**
	 * Milliseconds between status polls while the page is resumed.
	 */
	long statusPollDelay = 5000;

	/**
	 * Picks which request id refreshCode passes to setParams: FIRST 53253, AUTO 53250, MANPOWER
	 * 53254. handleResponse branches on these same ids.
	 */
	enum FreshType {
		FIRST_REFRESH, AUTO_REFRESH, MANPOWER_REFRESH;

	}

	/**
	 * 将返回的bankinfo转换为需要的bankinfo.
	 * @param bankInfo 返回的bankinfo
	 * @return 转换后的bankinfo
	 */
	private com.baidu.scancode.datamodel.BankInfo convertBankInfo(
			com.baidu.scancode.datamodel.PayTypeInfo.Balance bankInfo) {

		// A null balance yields null, which also makes getSelectedBankInfo return null when no
		// card is selected.
		if (bankInfo == null) {
			return null;
		} else {
			com.baidu.scancode.datamodel.BankInfo tempBankInfo = new com.baidu.scancode.datamodel.BankInfo();
			tempBankInfo.enable = bankInfo.enable;
			tempBankInfo.display_name = bankInfo.display_name;
			tempBankInfo.selected = bankInfo.selected;
			// Balance entries are marked as not a card and carry payType "1"; card_no is left
			// unset.
			tempBankInfo.isBankCard = false;
			tempBankInfo.payType = "1";
			return tempBankInfo;
		}
	}

	/**
	 * 从返回的bankinfo中获取选中的bankInfo.
	 * @param bankinfos 返回的bankinfos
	 * @return 选中的bankinfo
	 */
	private com.baidu.scancode.datamodel.BankInfo getSelectedBankInfo(
			com.baidu.scancode.datamodel.PayTypeInfo bankinfos) {
		// Returns the first non-null card whose selected and enable are both "1". If there is
		// none, it returns the converted balance. For example, cards [selected "1" with enable
		// "0", selected "1" with enable "1"] give the second card.
		if (bankinfos == null) {
			return null;
		} else {
			Log.d(TAG, "getSelectedBankInfo");
			com.baidu.scancode.datamodel.BankInfo[] bankInfoArray = bankinfos.bankInfos;
			Log.d(TAG, "bankInfoArray= " + bankInfoArray);
			if (bankInfoArray != null) {
				for (com.baidu.scancode.datamodel.BankInfo info : bankInfoArray) {
					if (info != null && "1".equalsIgnoreCase(info.selected)
							&& "1".equalsIgnoreCase(info.enable)) {
						return info;
					}
				}
			}
			com.baidu.scancode.datamodel.PayTypeInfo.Balance balanceInfo = bankinfos.balance;
			return convertBankInfo(balanceInfo);
		}
	}

	/**
	 * The first refresh is requested before the adapter exists. applyCodeInfo uses
	 * bankInfoAdapter, so the adapter must be created before any code response is handled.
	 */
	private void initData() {
		refreshCode(FreshType.FIRST_REFRESH);
		bankInfoAdapter = new com.baidu.scancode.datamodel.BankInfoAdapter(mAct, null);

		refreshProgressBar.setRoundWidth(DisplayUtils.dip2px(mAct, 2.0F));
		refreshProgressBar.restartProgress();
	}

	/**
	 * The password check runs only when the user is logged in. The tag string tells the password
	 * flow which entry point called it.
	 */
	private void verifyPassword(final Context activity) {
		if (!ScanCodeManager.getInstance().isLogin(mAct)) {
			return;
		}
		PasswordController.getPassWordInstance().checkPwd(activity,
				"from_b_sao_c_type", new ScanPwdCheckCallback(this, activity));
	}


	/**
	 * 携带订单信息启动扫码支付页面.
	 * @param orderInfo 订单信息.
	 */
	private void startPaymentActivity(ScanCodeTransInfo orderInfo) {
		// Registers this page for the exit event before leaving, so the payment page can close it.
		EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);

		Intent intent = new Intent(mAct, ScanCodePayActivity.class);
		// The load flag is 0 when the scan-code plugin flag is set, otherwise 2.
		intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isScanCodePlugin ? 0 : 2);
		intent.putExtra("key_activity_theme", 1);
		intent.putExtra("ORDER_INFO_KEY", orderInfo);
		startActivityForResultWithoutAnim(intent, -1);
	}

	/**
	 * 请求码信息返回后展示获取的信息.
	 * @param bankInfos 请求码信息返回.
	 */
	private void applyCodeInfo(com.baidu.scancode.datamodel.PayCodeResponse bankInfos) {
		selectedBankInfo = getSelectedBankInfo(bankInfos.payTypes);
		showSelectedBank(selectedBankInfo);
		payCode = bankInfos.pay_code;
		showCodeImages(bankInfos.pay_code);
		refreshProgressBar.restartProgress();
		// buildBankList returns null when payTypes is null; the adapter then gets null data.
		bankInfoAdapter.setData(buildBankList(bankInfos.payTypes));
		bankInfoListView.setAdapter(bankInfoAdapter);
		setFooterVisible(bankInfos.showAddCard);
	}

	/**
	 * 展示当前选中的支付方式.
	 * @param bankInfo 选择的bankinfo.
	 */
	private void showSelectedBank(com.baidu.scancode.datamodel.BankInfo bankInfo) {
		// A null method leaves the previous label unchanged.
		if (bankInfo != null) {
			bankInfoText.setText(ResUtils.getString(mAct, "scan_code_pay_type") + "  "
					+ bankInfo.display_name);
		}
	}

	/**
	 * Sends no request for auto or manual refresh until a first response has set selectedBankInfo.
	 * For example, the immediate auto run from the first onResume usually returns early. Only the
	 * first refresh shows the wait dialog; the response or failure handlers dismiss it.
	 */
	private void refreshCode(FreshType type) {
		Log.d(TAG, "refreshCode()");
		if (codeRefreshBean == null) {
			codeRefreshBean = (GetPayCodeBean) ScanCodeBeanFactory.getInstance()
					.getBean(mAct, 53250, TAG);
		}
		if (type == FreshType.FIRST_REFRESH) {
			GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S0, "");
			// The first request sends only payType "0" and no card or old code, so the server
			// chooses the method.
			codeRefreshBean.setParams("0",
					null, null, 53253);

		} else {
			if (selectedBankInfo == null) {
				return;
			}
			if (type == FreshType.AUTO_REFRESH) {
				codeRefreshBean.setParams(
						selectedBankInfo.payType,
						selectedBankInfo.card_no, payCode,
						53250);
			} else {
				codeRefreshBean.setParams(
						selectedBankInfo.payType,
						selectedBankInfo.card_no, payCode,
						53254);
			}
		}
		// The callback must be set again before each run because handleResponse receives every
		// bean's results for this page.
		codeRefreshBean.setResponseCallback(this);
		codeRefreshBean.execBean();
	}

	/**
	 * Only "1" shows the add-card footer. The count checks keep the footer from being added twice,
	 * or removed when it is absent.
	 */
	private void setFooterVisible(String addBankCard) {
		if ("1".equalsIgnoreCase(addBankCard)) {
			if (bankInfoListView.getFooterViewsCount() < 1) {
				bankInfoListView.addFooterView(addBankCardView);
			}
		} else {
			if (bankInfoListView.getFooterViewsCount() > 0) {
				bankInfoListView.removeFooterView(addBankCardView);
			}
		}
	}

	/**
	 * 错误码映射，这些错误码需要使用其他方式给用户提示，下面默认toast提示.
	 */
	private boolean isSilentErrorCode(int errorCode) {
		// These five codes skip the toast in handleFailure. Any other code shows errorMsg.
		if (errorCode == 5003
				|| errorCode == -2
				|| errorCode == -3
				|| errorCode == -4
				|| errorCode == -8) {
			return true;
		}
		return false;
	}

	/**
	 * Balance comes first, then every non-null card in server order. A null input returns null and
	 * not an empty list.
	 */
	private List buildBankList(com.baidu.scancode.datamodel.PayTypeInfo bankInfo) {
		if (bankInfo == null) {
			return null;
		}
		com.baidu.scancode.datamodel.BankInfo[] bankInfoArray = bankInfo.bankInfos;
		List bankList = new ArrayList();
		Log.d(TAG, "balance = " + bankInfo.balance);
		com.baidu.scancode.datamodel.BankInfo balance = convertBankInfo(bankInfo.balance);
		if (balance != null) {
			bankList.add(balance);
		}
		if (bankInfoArray != null && bankInfoArray.length > 0) {
			for (com.baidu.scancode.datamodel.BankInfo info : bankInfoArray) {
				if (info != null) {
					bankList.add(info);
				}
			}
		}
		return bankList;
	}

	/**
	 * Caches a PayRequest under its own request id, then hands the goods name, notify text, score
	 * tip and pay type description to the pay-success flow.
	 */
	private void payDirectly(ScanCodeTransInfo info) {
		EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);
		// 将支付请求放入缓存
		PayRequest request = new PayRequest();
		request.mGoodName = info.goods_name;
		request.setPayFrom("pay_from_b_sao_c");
		BeanRequestCache.getInstance().addBeanRequestToCache(
				request.getRequestId(), request);

		PayResultActivity.PayResultContent content = new PayResultActivity.PayResultContent();
		content.notify = info.notify;
		content.score_tip = info.score_tip;
		content.paytype_desc = info.paytype_desc;
		PayController.getInstance().paySucess(mAct, content, false);
	}

	private void showCodeImages(String code) {
		// An empty code leaves the previous images unchanged.
		if (!TextUtils.isEmpty(code)) {
			// 条形码
			Bitmap barcodeOneShow = CodeEncoder.getInstance()
					.createBarcode(code,
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_br_width"),
							(int) ResUtils
									.getDimension(mAct,
											"bd_wallet_scancode_br_width"),
							"0");
			barcodeImage.setImageBitmap(barcodeOneShow);
			// 二维码
			Bitmap qrcodeOneShow = CodeEncoder.getInstance()
					.createQrCode(getApplicationContext(), code,
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_qr_width"),
							(int) ResUtils.getDimension(mAct,
									"bd_wallet_scancode_qr_height"), true);
			qrCodeImage.setImageBitmap(qrcodeOneShow);
		}
	}

	/**
	 * addBankCardView is built here so bindListeners can attach it as the list footer;
	 * bindListeners must run after this method.
	 */
	private void findViews() {
		initActionBar("pay_code_tips");
		qrCodeImage = (ImageView) findViewById(ResUtils.id(mAct, "scan_code_image"));
		barcodeImage = (ImageView) findViewById(ResUtils.id(mAct, "qr_code_image"));
		showCodeImage = (ImageView) findViewById(ResUtils.id(mAct, "show_code"));
		bankInfoListView = (ListView) findViewById(ResUtils.id(mAct, "bd_wallet_bank_info_listview"));
		bankCardArrow = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_bank_card_triggle"));
		refreshProgressBar = (ShapeProgressBar) this.findViewById(ResUtils.id(mAct, "refresh_progress"));
		bankInfoText = (TextView) findViewById(ResUtils.id(mAct, "bd_bank_info"));
		listViewLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "listview_layout"));
		maskView = findViewById(ResUtils.id(mAct, "mask_view"));
		// 添加 add bar card item
		addBankCardView = createAddBankView();
	}

	/**
	 * Every view that onClick compares against is registered here, so onClick depends on this
	 * wiring.
	 */
	private void bindListeners() {
		qrCodeImage.setOnClickListener(this);
		barcodeImage.setOnClickListener(this);
		showCodeImage.setOnClickListener(this);
		bankCardArrow.setOnClickListener(this);
		addBankCardView.setOnClickListener(this);

		// The footer is present by default; setFooterVisible later removes it unless the
		// response's showAddCard is "1".
		if (bankInfoListView.getFooterViewsCount() <= 0) {
			bankInfoListView.addFooterView(addBankCardView);
		}
		bankInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter; the footer item has its own click listener.
				com.baidu.scancode.datamodel.BankInfo bankInfo = bankInfoAdapter.getItem(position);
				// Choosing a method closes the list and requests a manual refresh with it.
				selectedBankInfo = bankInfo;
				listViewLayout.setVisibility(View.GONE);
				showSelectedBank(bankInfo);
				bankCardArrow.setImageResource(ResUtils.drawable(mAct, "scancode_wallet_base_arrow"));
				refreshCode(FreshType.MANPOWER_REFRESH);
			}
		});
		refreshProgressBar.setOnClickListener(this);
		refreshProgressBar.setProgressRefreshListener(new RefreshProgressListener(this));
		// The touch is consumed, so touches on the mask don't reach the views beneath it.
		maskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				maskView.setVisibility(View.GONE);
				hideBankList();
				return true;
			}
		});
	}

	/**
	 * The arrow is reset to its down state even when the list was already hidden.
	 */
	final void hideBankList() {
		if (listViewLayout.getVisibility() == View.VISIBLE) {
			listViewLayout.setVisibility(View.GONE);
		}
		bankCardArrow.setImageResource(ResUtils.drawable(mAct, "scancode_wallet_base_arrow"));
	}

	/**
	 * The arrow image follows the new visibility: up when the list is shown, down when it is
	 * hidden.
	 */
	private void toggleBankList() {
		listViewLayout
				.setVisibility(listViewLayout.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
		int bg = listViewLayout.getVisibility() == View.VISIBLE ? ResUtils.drawable(mAct,
				"scancode_wallet_base_uparrow") : ResUtils.drawable(mAct,
				"scancode_wallet_base_arrow");
		bankCardArrow.setImageResource(bg);
	}

	final void showBankList() {
		listViewLayout.setVisibility(View.VISIBLE);
		bankCardArrow.setImageResource(ResUtils.drawable(mAct, "scancode_wallet_base_uparrow"));
	}

	/**
	 * Called by statusPollTask every poll; it returns early until a code has arrived.
	 */
	final void queryCodeStatus() {
		if (TextUtils.isEmpty(payCode)) {
			return;
		}
		if (codeStatusBean == null) {
			codeStatusBean = (QueryPayCodeStatusBean) ScanCodeBeanFactory.getInstance().getBean(mAct,
					53252, TAG);
		}
		codeStatusBean.setPayCode(payCode);
		codeStatusBean.setResponseCallback(this);
		codeStatusBean.execBean();
	}

	/**
	 * Users with a mobile password must pass the password check before binding; others bind
	 * directly.
	 */
	private void checkPwdBeforeBind() {
		if (PayDataCache.getInstance().hasMobilePwd()) {
			verifyPasswordAndBind();
		} else {
			bindCard();
		}
	}

	private void verifyPasswordAndBind() {
		PasswordController.getPassWordInstance().checkPwd(mAct,
				new BindCardPwdCheckCallback(this));
	}

	final void bindCard() {
		BaiduPay.getInstance().doBindCard(mAct,
				new BindCardCallback(this));
	}

	/**
	 * Shows the wait dialog before the request; handleResponse or handleFailure dismisses it. Bean
	 * id 6 is answered in the last branch of handleResponse.
	 */
	final void fetchUserInfo() {
		GlobalUtils.safeShowDialog(mAct, DIALOG_WAIT_S0, "");

		if (userInfoBean == null) {
			userInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(
					mAct, 6, TAG);
		}

		userInfoBean.setResponseCallback(this);
		userInfoBean.execBean();
	}

	/**
	 * Reuses the bank item layout and changes its text and color so it reads as an add-card link.
	 */
	private View createAddBankView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				ResUtils.layout(mAct, "wallet_scancode_bankinfo_item"), null,
				false);
		TextView nameText = (TextView) view
				.findViewById(ResUtils.id(mAct, "bd_wallet_bank_info"));
		nameText.setText(ResUtils.getString(mAct, "scan_code_add_bank_card"));
		nameText.setTextColor(ResUtils
				.getColor(mAct, "ebpay_text_link_nomal"));
		return view;
	}

	@Override
	public void handleFailure(int beanId, int errorCode, String errorMsg) {
		// The wait dialog is dismissed on every failure, whichever bean failed.
		GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
		// Status-poll failures are reported once per pay code, while payCode is not the code last
		// reported. Any other bean reports every failure.
		if (beanId == 53252) {
			if (lastFailedCode != payCode) {
				lastFailedCode = payCode;
				super.handleFailure(beanId, errorCode, errorMsg);
				if (!isSilentErrorCode(errorCode)) {
					GlobalUtils.toast(mAct, errorMsg);
				}
			}
		} else {
			super.handleFailure(beanId, errorCode, errorMsg);
			if (!isSilentErrorCode(errorCode)) {
				GlobalUtils.toast(mAct, errorMsg);
			}
		}
		// These two codes start normalization whether or not a toast was shown. For example,
		// 100036 gives passType 2 and 100035 gives 1.
		if (errorCode == 100035
				|| errorCode == 100036) {
			int passType = errorCode == 100036 ? 2 : 1;
			PassUtil.passNormalized(getActivity(), errorMsg, passType,
					new PassNormalizeCallback(this));
		}
	}

	@Override
	public void handleResponse(int beanId, Object response, String url) {
		Log.d(TAG, "handleResponse beanId=" + beanId + ";response=" + response);
		GlobalUtils.safeDismissDialog(mAct, DIALOG_WAIT_S0);
		// The 53250 branch handles auto refreshes silently. The 53254 branch handles manual
		// refreshes and adds a "refreshed" toast. The 53253 branch handles the first refresh. An
		// invalid response in any of them shows the no-network toast.
		if (beanId == 53250
				&& response instanceof com.baidu.scancode.datamodel.PayCodeResponse) {
			com.baidu.scancode.datamodel.PayCodeResponse codeResponse = (com.baidu.scancode.datamodel.PayCodeResponse) response;
			if (codeResponse != null && codeResponse.checkResponseValidity()) {
				applyCodeInfo(codeResponse);
			} else {
				GlobalUtils.toast(getActivity(),
						ResUtils.getString(getActivity(), "ebpay_no_network"));
			}
		} else if (beanId == 53254
				&& response instanceof com.baidu.scancode.datamodel.PayCodeResponse) {
			com.baidu.scancode.datamodel.PayCodeResponse codeResponse = (com.baidu.scancode.datamodel.PayCodeResponse) response;
			if (codeResponse != null && codeResponse.checkResponseValidity()) {
				applyCodeInfo(codeResponse);

				GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
						"scan_code_fresh_tips"));
			} else {
				GlobalUtils.toast(getActivity(),
						ResUtils.getString(getActivity(), "ebpay_no_network"));
			}
		} else if (beanId == 53253
				&& response instanceof com.baidu.scancode.datamodel.PayCodeResponse) {
			com.baidu.scancode.datamodel.PayCodeResponse codeResponse = (com.baidu.scancode.datamodel.PayCodeResponse) response;
			if (codeResponse != null && codeResponse.checkResponseValidity()) {
				applyCodeInfo(codeResponse);
			} else {
				GlobalUtils.toast(getActivity(),
						ResUtils.getString(getActivity(), "ebpay_no_network"));
			}
		} else if (beanId == 53252
				&& response instanceof com.baidu.scancode.datamodel.PayCodeStatusResponse) {
			com.baidu.scancode.datamodel.PayCodeStatusResponse scanResult = (com.baidu.scancode.datamodel.PayCodeStatusResponse) response;
			// The poll is stopped before the paid-result flow, so no further status queries go out
			// for this code until onResume restarts polling.
			if (scanResult.statusCode == 65215 && handler != null) {
				handler.removeCallbacks(statusPollTask);
				payDirectly(scanResult.transInfo);
			} else if (scanResult.statusCode == 65222) {
				ScanCodeTransInfo orderInfo = scanResult.transInfo;
				startPaymentActivity(orderInfo);
			} else if (scanResult.statusCode == 20220) {
				if (changeBankCardCode != payCode) {
					changeBankCardCode = payCode;
					// The dialog uses the server's message, or a default string when that message
					// is empty. onPrepareDialog case 3 reads mDialogMsg.
					mDialogMsg = TextUtils.isEmpty(scanResult.statusMsg) ? ResUtils
							.getString(getActivity(),
									"scan_code_change_bank_card")
							: scanResult.statusMsg;
					GlobalUtils.safeShowDialog(mAct, 3, "");
				}
			} else if (scanResult.statusCode != 0
					&& lastFailedCode != payCode) {
				lastFailedCode = payCode;
				String errorMsg = TextUtils.isEmpty(scanResult.statusMsg) ? ResUtils
						.getString(getActivity(), "fp_get_data_fail")
						: scanResult.statusMsg;
				GlobalUtils.toast(mAct, errorMsg);
			}
		} else if (beanId == 6) {
			// The user info is decrypted and stored before the bind flow starts, which then reads
			// PayDataCache for the mobile-password flag.
			DirectPayContentResponse resp = (DirectPayContentResponse) response;
			resp.user.decrypt();
			resp.pay.easypay.decrypt();
			resp.storeResponse(mAct);
			checkPwdBeforeBind();
		}
	}

	@Override
	public void initActionBar(String title) {
		super.initActionBar(title);
		BdActionBar actionbar = (BdActionBar) mAct
				.findViewById(ResUtils.id(mAct, "bdactionbar"));
		// Adds a help entry on the right of the action bar, and routes the left button through
		// onBackPressed so both back paths set the cache flag.
		actionbar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "scan_code_user_help"));
		actionbar.setRightImgZone2OnClickListener(new UserHelpClickListener(this));
		actionbar.setLeftZoneOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// The cache flag is set before the default back handling runs.
		PayDataCache.getInstance().setmPpHome(true);
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Tapping the small QR image shows a larger QR turned 90 degrees; tapping again hides it.
		if (v == qrCodeImage) {
			if (showCodeImage.getVisibility() == View.VISIBLE) {
				showCodeImage.setVisibility(View.GONE);
			} else {
				showCodeImage.setVisibility(View.VISIBLE);
				Bitmap qrcodeOneShow = CodeEncoder.getInstance()
						.createQrCode(getApplicationContext(),
								payCode,
								(int) ResUtils
										.getDimension(mAct,
												"bd_wallet_scancode_qr_one_show_width"),
								(int) ResUtils
										.getDimension(mAct,
												"bd_wallet_scancode_br_one_show_heigh"),
								true);
				showCodeImage.setImageBitmap(
						CodeEncoder.getInstance().rotate(qrcodeOneShow, 90));
			}
			// Opening or closing the enlarged code also closes the pay-method list.
			hideBankList();
		} else if (v == barcodeImage) {
			if (showCodeImage.getVisibility() == View.VISIBLE) {
				showCodeImage.setVisibility(View.GONE);
			} else {
				showCodeImage.setVisibility(View.VISIBLE);
				Bitmap barcodeOneShow = CodeEncoder.getInstance()
						.createBarcode(payCode,
								(int) ResUtils
										.getDimension(mAct,
												"bd_wallet_scancode_br_one_show_width"),
								(int) ResUtils
										.getDimension(mAct,
												"bd_wallet_scancode_br_one_show_width"),
								"4");
				showCodeImage.setImageBitmap(barcodeOneShow);
			}
			hideBankList();
		} else if (v == bankCardArrow) {
			toggleBankList();
		} else if (v == showCodeImage) {
			if (showCodeImage.getVisibility() == View.VISIBLE) {
				showCodeImage.setVisibility(View.GONE);
			}
		} else if (v == addBankCardView) {
			fetchUserInfo();
		} else if (v == refreshProgressBar) {
			// A manual refresh restarts the auto cycle, so the next auto refresh comes a full
			// 60000 ms after the tap, not at the old time.
			handler.removeCallbacks(autoRefreshTask);
			refreshCode(FreshType.MANPOWER_REFRESH);
			handler.postDelayed(autoRefreshTask, codeRefreshDelay);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, and findViews must run before bindListeners and
		// initData, because both use the found views.
		setContentView(ResUtils.layout(mAct, "wallet_scancode_show_code"));

		fromScanKey = mAct.getIntent().getBooleanExtra(
				"scancodefromkey", false);
		findViews();
		bindListeners();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the enlarged code, then the list. Otherwise it returns false so other
		// handlers can take the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showCodeImage.getVisibility() == View.VISIBLE) {
				showCodeImage.setVisibility(View.GONE);
				return true;
			}
			if (listViewLayout.getVisibility() == View.VISIBLE) {
				hideBankList();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both loops stop while the page is not in the foreground; onResume starts them again.
		handler.removeCallbacks(autoRefreshTask);
		handler.removeCallbacks(statusPollTask);
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 3:
			PromptDialog dlg = (PromptDialog) dialog;
			dlg.setCanceledOnTouchOutside(false);
			dlg.setMessage(mDialogMsg);
			dlg.setPositiveBtn(ResUtils.string(mAct, "ebpay_confirm"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GlobalUtils.safeDismissDialog(mAct, 3);
							bindCard();
						}
					});
			dlg.hideNegativeButton();
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.removeCallbacks(autoRefreshTask);
		// A delay of 0 runs an auto refresh at once on every resume. The status poll waits one
		// full statusPollDelay.
		handler.postDelayed(autoRefreshTask, 0);

		handler.removeCallbacks(statusPollTask);
		handler.postDelayed(statusPollTask, statusPollDelay);
	}

	/**
	 * Each run restarts the progress ring, requests an auto refresh, and reschedules itself. It is
	 * removed in onPause and on manual refresh.
	 */
	Runnable autoRefreshTask = new Runnable() {
		@Override
		public void run() {
			if (refreshProgressBar != null) {
				refreshProgressBar.restartProgress();
			}
			refreshCode(FreshType.AUTO_REFRESH);
			handler.postDelayed(this, codeRefreshDelay);
		}
	};

	@Override
	public void onStart()
	{
		super.onStart();
		// Full brightness and keep-screen-on apply while the page is visible; onStop undoes both.
		WindowManager.LayoutParams lp = mAct.getWindow().getAttributes();
		lp.screenBrightness = 1.0F;
		mAct.getWindow().setAttributes(lp);

		// A user who is not logged in, or whose first start came from the launch key, gets no
		// password prompt. Either way the flag is cleared.
		if (fromScanKey || !ScanCodeManager.getInstance().isLogin(mAct)) {
			fromScanKey = false;
		} else {
			verifyPassword(mAct);
		}
		mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Reschedules itself every statusPollDelay; onPause removes it, and onResume restarts it
	 * after one full delay rather than at once.
	 */
	private Runnable statusPollTask = new Runnable() {
		@Override
		public void run() {
			queryCodeStatus();
			handler.postDelayed(this, statusPollDelay);
		}
	};

	@Override
	public void onStop()
	{
		super.onStop();
		WindowManager.LayoutParams lp = mAct.getWindow().getAttributes();
		// -1 returns the window to the system brightness setting.
		lp.screenBrightness = -1.0F;
		mAct.getWindow().setAttributes(lp);
		mAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
