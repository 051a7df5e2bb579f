/*
 * Opens the show-code screen, first obtaining a local token when none is stored. onCreate starts a
 * background thread that posts a server time to the main-thread handler, then either launches
 * ShowCodeActivity at once or starts a chain of beans and password dialogs. The chain runs
 * pay-type info, then optionally user info with password setup or card binding, then a bind-status
 * check, then the OTP key fetch, each step started from the previous step's success callback.
 * Failures mostly end the activity, and finish and finishWithoutAnim report a cancel unless
 * startShowCode already cleared callbackPending. onDestroy cancels beans registered under TAG and
 * clears listeners this instance set.
 */
package com.baidu.wallet.scancode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.time.ServerTimeUtil;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.scancode.token.ScanCodeTokenHelper;
import com.baidu.wallet.scancode.beans.BindStatusBean;
import com.baidu.scancode.beans.GetPayCodeBean;
import com.baidu.wallet.scancode.beans.OtpKeyBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.scancode.datamodel.PayCodeResponse;
import com.baidu.wallet.scancode.ui.ShowCodeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK调起的入口
 */
public final class WalletPlugin extends Plugin {
    /**
     * 同步服务器时间，结果通过handler回传
     */
    public class TimeSyncThread extends Thread {

        /**
         * Runs off the main thread and takes its message from handler, so it relies on onCreate
         * assigning handler before the thread starts. On any exception the value falls back to the
         * local current time, so the handler always receives a time under timeKey.
         */
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            try {

                long currentTime = ServerTimeUtil.currentTime(getActivity());
                // The value returned by syncServerTime, not the raw local reading, is what the
                // handler later saves.
                long syncedTime = ServerTimeUtil.syncServerTime(currentTime);
                bundle.putLong(WalletPlugin.this.timeKey, syncedTime);
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putLong(WalletPlugin.this.timeKey, ServerTimeUtil.currentTime(getActivity()));
            }
            // MSG_SYNC_TIME is the only message code the handler acts on.
            msg.what = WalletPlugin.this.MSG_SYNC_TIME;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

    private static final String TAG = WalletPlugin.class.getSimpleName();
    /**
     * Action codes passed to checkPwdActivity to pick the step that runs after the password is
     * confirmed: 1 checks the card, 2 binds a card, 3 fetches the OTP key.
     */
    private static int ACTION_CHECK_CARD = 1;
    private static int ACTION_BIND_CARD = 2;
    private static int ACTION_FETCH_OTP = 3;
    /**
     * Beans are kept in fields and reused when a step runs again, for example fetchPayTypeInfo
     * after pass normalization, with the callback replaced on each call.
     */
    private GetPayCodeBean payTypeInfoBean;
    private OtpKeyBean otpKeyBean;
    private UserInfoBean userInfoBean;
    
    private Handler handler;
    
    private String timeKey = "synTime";
    private int MSG_SYNC_TIME = 0;

    private final String hasTokenValue = "hasToken";
    private final String noTokenValue = "noToken";

    /**
     * Stays true until the show-code screen is launched or a cancel has been reported, and guards
     * notifyScanCancelled so onCancel fires at most once per instance.
     */
    private boolean callbackPending = true;
    
    /**
     * Read from the launching intent and forwarded to ShowCodeActivity as "from_coupon"; it is
     * null if the extra is absent.
     */
    private String functionExtra = "";
    
    /**
     * Holds pay_code from a successful pay-type response and is sent as the barcode only when the
     * OTP fetch fails; other launches send an empty barcode.
     */
    private String payCode = ""; 
    
    /**
     * Record whether this instance registered listeners on the shared PasswordController, so
     * onDestroy clears only those.
     */
    private boolean bindCardCallbackSet = false;
    private boolean checkPwdListenerSet = false;

    /***
     * 超级钱包调起入口活动后需要确认token，token为空需要进入到token获取流程
     * 1.获取token的过程中需要确认支付密码
     * 2.当确认支付密码成功后需要确认当前用户是否已经绑卡
     * 3.当用户绑定储蓄卡后需要获取当前的otp key；
     * 1.2.3步骤均需要展示一个加载动画，同时进入阻断式的依次执行
     * 4.如果当前的流程中，遇到任何错误，需要停止以后的流程
     */
	@Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Reset on each create, so a recreated plugin can report a cancel again.
        callbackPending = true;
        Intent intent = getActivity().getIntent();
        functionExtra = intent.getStringExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_FUNCTION_EXTRA");
        // Created on the thread that runs onCreate, so the time message and every posted toast or
        // dialog run on that thread.
        handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_SYNC_TIME) {
					Bundle bundle = msg.getData();
					ServerTimeUtil.saveServerTime(getActivity(), bundle.getLong(WalletPlugin.this.timeKey));
				}
				super.handleMessage(msg);
			}
			
		};
        // 同步时间线程
        new TimeSyncThread().start();
        
        // With a token stored, no request is made and the code screen opens at once; without one,
        // the pay-type chain starts. The statistics event records which branch was taken.
        if (ScanCodeTokenHelper.isTokenMissing(getActivity())) {
        	//没有token，需要确保有用户信息，再确认银行卡是否存在，最后获取otp
        	PayStatisticsUtil.getInstance().onEventWithValue(
    				StatServiceEvent.ENTER_SHOWCODE_ACTIVITY, noTokenValue);
        	fetchPayTypeInfo();
        } else {
        	PayStatisticsUtil.getInstance().onEventWithValue(
    				StatServiceEvent.ENTER_SHOWCODE_ACTIVITY, hasTokenValue);
        	startShowCode(getActivity(), "");
        }

    }

    /**
     * Last step of the token chain. On success the response is saved and the code screen opens
     * with an empty barcode. On failure it opens with the saved payCode; startShowCode has already
     * cleared callbackPending, so the later finish reports no cancel.
     */
    private void fetchOtpKey() {
    	WalletGlobalUtils.safeShowDialog(getActivity(), DIALOG_WAIT_S0,
				"");
    	if (otpKeyBean == null) {
    		otpKeyBean = (OtpKeyBean) ScanCodeBeanFactory.getInstance().getBean(
    				getActivity(), 53255, TAG);
    	} 
    	otpKeyBean.setResponseCallback(new IBeanResponseCallback() {

			@Override
			public void onBeanExecSuccess(int action, Object resultObj,
					String msg) {
				GetOTPKeyAndBfbIdResponse response = (GetOTPKeyAndBfbIdResponse) resultObj;
				ScanCodeTokenHelper.saveOtpKeyResponse(response, getActivity());
				WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
				startShowCode(getActivity(), "");
			}

			@Override
			public void onBeanExecFailure(int action, int code, String msg) {
				WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
				startShowCode(getActivity(), payCode);
				finishWithoutAnim();
			}
    		
    	});
    	otpKeyBean.execBean();
    }

    private void fetchPayTypeInfo() {
    	WalletGlobalUtils.safeShowDialog(getActivity(), DIALOG_WAIT_S0,
				"");
        if (payTypeInfoBean == null) {
            payTypeInfoBean = (GetPayCodeBean) ScanCodeBeanFactory.getInstance().getBean(
                    getActivity(), 53250, TAG);
        }
        // The request parameters are set again on every call.
        payTypeInfoBean.setParams("0", null, null, 53253);
        payTypeInfoBean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int what, Object reponse, String msg) {
            	PayCodeResponse response = (PayCodeResponse) reponse;
            	// savePayTypeInfo is called before the null check, so it also receives a null
            	// response.
            	ScanCodeTokenHelper.savePayTypeInfo(response, getActivity());
            	WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
            	if (response != null) {
            		payCode = response.pay_code;
            	}

            	// A successful response leads to a password check and then the OTP fetch (action
            	// 3).
            	checkPwdActivity(getActivity(), ACTION_FETCH_OTP);
            }

            @Override
            public void onBeanExecFailure(int what, final int errNo, final String errMsg) {

            	// Routes failures by server code. The two codes here keep the wait dialog up and
            	// load user info. 65233 asks for the password and then checks the card. 65237 and
            	// 100015 only dismiss the dialog. 100018 removes the stored mobile password and
            	// shows a toast. Every other code goes through handleError, and both toast
            	// branches then finish the activity.
            	if (errNo == 65231 || errNo == 65232) {
                    fetchUserInfo();
            	} else {
            		
                    WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
	            	if (errNo == 65233) {
	            		//负责安全验证
	            		checkPwdActivity(getActivity(), ACTION_CHECK_CARD);
	            	} else if (errNo != 65237 && errNo != 100015) {
	            		if (errNo == 100018) {
	            			// 此状态下支付安全因子无效，移除手机密码
	            			PasswordController.getPassWordInstance().removeMobilePassWord(getActivity());
	            			// Posted to the handler so the toast runs on the handler's thread; an
	            			// empty errMsg is replaced by the "fp_get_data_fail" string.
	            			handler.post(new Runnable() {

								@Override
								public void run() {
									
									String msg = errMsg;
									if (TextUtils.isEmpty(msg)) {
										msg = ResUtils.getString(getActivity(), "fp_get_data_fail");
									}
									GlobalUtils.toast(getActivity(), msg);
								}
	            			
	            			});
	            		} else {
	                    	//detect network error if any
	                    	handler.post(new Runnable() {
	    
	                        	@Override
	                        	public void run() {
									
									String msg = errMsg;
									if (TextUtils.isEmpty(msg)) {
										msg = ResUtils.getString(getActivity(), "fp_get_data_fail");
									}
									handleError(errNo, msg);
	                        	}
	                    	});
	            		}
	                    // callbackPending is still true here, so finishing reports a cancel to the
	                    // scan callback.
	                    finishWithoutAnim();
	            	}
            	}

            }
            
        });
        payTypeInfoBean.execBean();
    }
    
    /**
     * Maps codes to user feedback. 5003 logs out and hands the error to the login helper. -2, -3
     * and -4 show the data-failure string. -8 shows the no-network string. 100035 and 100036 start
     * pass normalization. Any other code shows errMsg unchanged.
     */
    private void handleError(int errNo, String errMsg) {

        if (errNo == 5003) {
        	GlobalUtils.toast(getActivity(),
        			ResUtils.getString(getActivity(), "wallet_base_please_login"));
            AccountManager.getInstance(getActivity()).logout();
            WalletLoginHelper.getInstance().handlerWalletError(
					5003);

        } else if (errNo == -2) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
        } else if (errNo == -3) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
        }  else if (errNo == -4) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
        } else if (errNo == -8) {
			GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_no_network"));
        }  else {
        	if (errNo == 100035 || errNo == 100036) {
        		// passFrom is 1 for 100035 and 2 for 100036; for example, errNo 100036 gives
        		// passFrom 2.
        		int passFrom = 1;
        		if (errNo == 100036) {
        			passFrom = 2;
        		}
        		PassUtil.passNormalized(getActivity(), errMsg, passFrom,
        				new PassUtil.PassNormalize() {
							@Override
							public boolean onNormalize(Context context, int action,
									Map<String, String> params) {
								// When the base normalization returns true, the chain restarts
								// from the pay-type request with the cached bean; otherwise the
								// activity finishes with a cancel. Both paths return false.
								if (super.onNormalize(context, action, params)) {
									fetchPayTypeInfo();
								} else {
									finish();
								}
								return false;
							}
        				});
        	} else {
        		GlobalUtils.toast(getActivity(), errMsg);
        	}
        }
    }
    
    /**
     * The parameter shadows the payCode field; callers pass either "" or the field.
     * callbackPending is cleared before finishing, so handing off to ShowCodeActivity is not
     * reported as a cancel.
     */
    private void startShowCode(Context context, String payCode) {
        Intent intent = new Intent();
        intent.putExtra("barcode", payCode);
        intent.putExtra("from_coupon", functionExtra);
        intent.setClass(context, ShowCodeActivity.class);
        getActivity().startActivity(intent);
        callbackPending = false;
        finishWithoutAnim();
    }

    
    /**
     * 
     * 封装调用验证密码的操作
     * 
     */
    public void checkPwdActivity(Context context, final int actionType) {
        // On success the entered password is stored as the mobile password before dispatching on
        // actionType, so later steps run with it set; an unmatched actionType only stores it. A
        // failed check finishes with a cancel.
        PasswordController.getPassWordInstance().checkPwd(
                context, 
                "from_b_sao_c_type", 
                new PasswordController.IPwdListener() {

                    @Override
					public void onSucceed(String pwd) {
						PasswordController.getPassWordInstance().setMobilePassword(
								getActivity(), pwd);
                        if (actionType == ACTION_CHECK_CARD) {
                            checkBankCard();
                        } else if (actionType == ACTION_BIND_CARD) {
                            bindCard();
                        } else if (actionType == ACTION_FETCH_OTP) {
                            fetchOtpKey();
                        }
                    }

                    @Override
					public void onFail(int code, String msg) {
                        finish();
                    }
                });
        // Set once the listener is registered, so onDestroy clears it whether or not the check has
        // finished.
        checkPwdListenerSet = true;
    }
    
    private void ensureMobilePassword() {
    	// With a mobile password cached, the user confirms it and then binds a card; without one,
    	// the user sets a password and that path goes to the card check without binding.
    	if (PayDataCache.getInstance().hasMobilePwd()) {
            checkPwdActivity(getActivity(), ACTION_BIND_CARD);
    	} else {
    		//设置支付密码，此处的密码为手机密码，非登录密码
    		setPasswordByUser();
    	}
    }
    
    /**
     * 
     * 用户确认支付密码成功后需要确认是否绑卡
     */
    private void bindCard() {
        BaiduPay.getInstance().doBindCard(getActivity(), new BaiduPay.IBindCardCallback() {
            // 绑卡成功后验证是否绑卡
            @Override
            public void onChangeSucceed(String msg) {
            	// After binding, the password from the cached "key_pwd_request" request, if
            	// present, replaces the stored mobile password before the card check.
            	PwdRequest pwdRequest = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
            	if (pwdRequest != null) {
            		PasswordController.getPassWordInstance().setMobilePassword(getActivity(), pwdRequest.mPayPass);
            	}
            	checkBankCard();
            }

            @Override
            public void onChangeFailed(String msg) {
                finish();
            }
        });
    }
    
    private void setPasswordByUser() {
        PasswordController.getPassWordInstance().setPasswdByUser(getActivity(), new BaiduPay.IBindCardCallback() {
            // 设置密码成功后验证是否绑卡
            @Override
            public void onChangeSucceed(String msg) {
                PwdRequest pwdRequest = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
            	// Here checkBankCard runs only when the cached request exists; when it is absent,
            	// this callback does nothing more.
            	if (pwdRequest != null) {
            		PasswordController.getPassWordInstance().setMobilePassword(getActivity(), pwdRequest.mPayPass);
                    checkBankCard();
            	}
            }

            @Override
            public void onChangeFailed(String msg) {
                finish();
            }
        });
        bindCardCallbackSet = true;
    }

    
    /**
     * 
     * 查询用户信息
     */
    private void fetchUserInfo() {
        // Entered with the wait dialog from fetchPayTypeInfo still showing; both outcomes dismiss
        // it.
        if (userInfoBean == null) {
            userInfoBean = (UserInfoBean) PayBeanFactory
                    .getInstance().getBean(getActivity(), 6, TAG);
        }
        userInfoBean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int what, Object response, String msg) {
            	WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
                // Only result code 6, the same id used to create the bean, is handled: the user
                // and easypay sections are decrypted and the response stored before
                // ensureMobilePassword picks the next step.
                if (what == 6) {
                    DirectPayContentResponse cashierResponse = (DirectPayContentResponse) response;
                    cashierResponse.user.decrypt();
                    cashierResponse.pay.easypay.decrypt();
                    cashierResponse.storeResponse(getActivity());
                    ensureMobilePassword();
                }
            }

            @Override
            public void onBeanExecFailure(int what, int errNo, String msg) {
                WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
							GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
                    }
                });
                finishWithoutAnim();
            }
            
        });
        userInfoBean.execBean();
    }
    

    /**
     * 
     * 检查用户是否已经绑卡
     */
    private void checkBankCard() {
    	WalletGlobalUtils.safeShowDialog(getActivity(), DIALOG_WAIT_S0,
				"");
        // A fresh bean is fetched on each call rather than cached in a field; checkBankCard can
        // run again after real-name auth.
        BindStatusBean bindStatusBean = (BindStatusBean) ScanCodeBeanFactory
                .getInstance().getBean(getActivity(), 53249, TAG);
        bindStatusBean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int what, Object reponse, String msg) {
            	// The success payload is ignored; success alone moves the chain on to the OTP
            	// fetch.
            	WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
                //只需要确认用户是否绑卡，无需记录
                fetchOtpKey();
            }

            @Override
            public void onBeanExecFailure(int what, final int errNo, final String errMsg) {
            	WalletGlobalUtils.safeDismissDialog(getActivity(), DIALOG_WAIT_S0);
            	// Code 65242 offers a dialog whose negative button finishes and whose positive
            	// button starts real-name auth with fixed params. When errMsg is empty no dialog
            	// appears and nothing further happens.
            	if (errNo == 65242) {
                    handler.post(new Runnable() {
						
						@Override
						public void run() {
	            			if (!TextUtils.isEmpty(errMsg)) {
	            				final PromptDialog promptDialog = new PromptDialog(getActivity());
	            				promptDialog.setTitle(errMsg);
	            				promptDialog.setMessage(errMsg);
            					promptDialog.setNegativeBtn(ResUtils.string(getActivity(), "ebpay_know"),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												promptDialog.dismiss();
												finishWithoutAnim();
											}
	            					
	            				});
            					// The cached password request is captured before auth. On result 0
            					// or 3 it is put back in the cache and the card check is retried;
            					// any other result finishes.
            					final PwdRequest pwdRequest = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
	            				promptDialog.setPositiveBtn(ResUtils.string(getActivity(), "wallet_varify_quick"),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												promptDialog.dismiss();
													Map<String, String> params = new HashMap<String, String>();
													params.put("sdk_from", "512");
													params.put("service_type", "1039");
	            									BaiduWallet.getInstance().doRNAuth(getActivity(), params, new RNAuthCallBack() {
	            										@Override
	            										public void onRNAuthResult(int resultCode,
	            												String operateId) {
	            											if(resultCode  == 0 || resultCode == 3 ){
	            												BeanRequestCache.getInstance().addBeanRequestToCache("key_pwd_request", pwdRequest);
	            												checkBankCard();
	            											} else {
	            												finishWithoutAnim();
	            											}
	            										}
												});
										}

	            				});
	            				promptDialog.show();
	            			}
						}
                    	
                    });
            	} else {
                    handler.post(new Runnable() {
    
                        @Override
                        public void run() {
								GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
                        }
                    });
                    finishWithoutAnim();
            	}
            }
        });
        bindStatusBean.execBean();
    }

    @Override
    public void onDestroy() {
        // Cancels all beans created under TAG, so that late responses do not run callbacks
        // against a destroyed activity.
        BeanManager.getInstance().removeAllBeans(TAG);
        // Listeners on the shared PasswordController are cleared only when this instance
        // registered them.
        if (bindCardCallbackSet) {
			PasswordController.getPassWordInstance().clearBindCardCallback();
		}
        if (checkPwdListenerSet) {
        	PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        super.onDestroy();
    }

    /**
     * Both finish variants report a cancel through notifyScanCancelled, which acts only while
     * callbackPending is true, so repeated finishes report once.
     */
    @Override
	public void finish(){
    	getActivity().finish();
		notifyScanCancelled();
	}

	@Override
	public void finishWithoutAnim() {
		getActivity().finishWithoutAnim();
		notifyScanCancelled();
	}

	private void notifyScanCancelled() {
        ScanCodeCallBack scanCallback = BaiduPay.getInstance().getScanCallback();
        // The callback is removed from the singleton after onCancel, so it is not invoked again by
        // this or a later flow.
        if (scanCallback != null && callbackPending) {
        	scanCallback.onCancel();
        	BaiduPay.getInstance().setScanCallback(null);
        	callbackPending = false;
        }
	}
    
}
