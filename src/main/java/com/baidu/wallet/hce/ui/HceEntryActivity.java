/*
 * Runs the entry screen that checks whether the user's card service is open and, if not, leads the
 * user through opening it. onCreate either sends a query through requestOpenHce(false) or, when
 * HceSupportChecker rejects the device, sets error 65000 and builds the screen, which then shows
 * the closed-service dialog. A successful query or open lands in handleResponse, which stores the
 * card info and moves on to HCEPayMainActivity. A failure lands in handleFailure, where the error
 * code picks the button label, a dialog, logout or pass normalization. The fields errorCode,
 * message and agreed carry state from those callbacks to onClick and to the dialogs filled in
 * onPrepareDialog.
 */
package com.baidu.wallet.hce.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanErrContent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.hce.HceCardRepository;
import com.baidu.wallet.hce.HceConstants;
import com.baidu.wallet.hce.HceSupportChecker;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.OpenHceBean;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.hce.datamodel.HCESMSCheckResponse;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

public class HceEntryActivity extends BeanActivity implements View.OnClickListener {

    /**
     * Dialog ids passed to safeShowDialog. onPrepareDialog fills each one with the current message
     * and its buttons every time it is shown.
     */
    public static final int DIALOG_PROMPT_HCE_SERVICE_CLOSED = 2083,
            DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO = 2084, DIALOG_PROMPT_HCE_SETTINT_PWD=2085;
    private static final String TAG = HceEntryActivity.class.getSimpleName();
    
    /**
     * Request codes given to HceCheckPasswordCallback with this activity. REQUEST_OPEN_PWD comes
     * from the turn-on click under error 65350, and REQUEST_PAY_PWD comes from checkMobilePwd
     * after user info is stored.
     */
    static int REQUEST_OPEN_PWD = 1;
    static int REQUEST_PAY_PWD = 2;
    
    private OpenHceBean openHceBean;
    private LinearLayout allScreenLayout;
    private Button turnOnButton;

    private ImageView handGuideView;
    private ImageView posGuideView;
    /**
     * Text shown by every prompt dialog. It comes from a failure's errMsg, from a fixed text in
     * onCreate or from a resource in checkMobilePwd, and it must be set before safeShowDialog so
     * onPrepareDialog picks it up.
     */
    private String message = "";
    
    /**
     * 是否同意用户协议.
     */
    boolean agreed = true;

    private RelativeLayout protocolArea;
    private CheckBox protocolCheckBox;
    private TextView protocolText;

    private UserInfoBean userInfo;
    
    
    /**
     * Read from the intent extra "status" in onCreate. It keeps 65350 only when the intent carries
     * no extras, because getInt returns 0 when extras exist but the key is missing.
     */
    private int status = 65350;
    /**
     * Stays 0 until handleFailure or an unsupported device sets it. It chooses the button label
     * and the dialog in initViews and the branch in onClick, and with 0 a click only records the
     * statistics event.
     */
    private int errorCode = 0;

    
    /**
     * Sends the query-and-open request. quickPass picks BEAN_ID_OPEN_HCE_SERVICE over
     * BEAN_ID_QUERY_USER_STATE, and the result comes back to handleResponse or handleFailure under
     * that same action id.
     */
    final void requestOpenHce(boolean quickPass) {

        // The wait dialog is dismissed first thing in both handleResponse and handleFailure,
        // whatever the outcome.
        WalletGlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
        if (quickPass) {
            // Starts a timed event that handleResponse ends with "0" and handleFailure ends with
            // the error code, but only for the open action.
            PayStatisticsUtil.onEventStart(this,
                    StatServiceEvent.EVENT_QUICK_PASS_OPEN);
        }

        // The bean is built once, so the bean id chosen by the first call stays. Later calls reuse
        // that bean and only change its quickPass flag.
        if (openHceBean == null) {
            openHceBean = (OpenHceBean) HcePayBeanFactory.getInstance()
                    .getBean(
                            getActivity(),
                            quickPass ? HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE
                                    : HcePayBeanFactory.BEAN_ID_QUERY_USER_STATE, TAG);
        }
        openHceBean.setQuickPass(quickPass);
        // The callback is set before execBean so the result comes back to this activity's
        // handleResponse or handleFailure.
        openHceBean.setResponseCallback(this);
        openHceBean.execBean();
    }
    

    /**
     * Replaces the whole content view, so every call finds the views again and resets the protocol
     * checkbox to checked. Error codes 65350 and 65231 give the plain turn-on label, and 65232 and
     * 65238 give the bind-card label. Any other code keeps the label from the layout.
     */
    private void initViews() {
        setContentView(ResUtils.layout(getActivity(),
                "wallet_hce_entry"));

        initActionBar("wallet_hce_title");

        allScreenLayout = ((LinearLayout) findViewById(ResUtils.id(
                getActivity(), "all_screen_layout")));
        turnOnButton = (Button) findViewById(ResUtils.id(getActivity(),
                "hce_turnon"));
        turnOnButton.setOnClickListener(this);
        if (errorCode == 65350 || errorCode == 65231) {
        	turnOnButton.setText(ResUtils.string(getActivity(), "wallet_hce_turnon"));
        } else if (errorCode == 65232 || errorCode == 65238) {
        	turnOnButton.setText(ResUtils.string(getActivity(), "wallet_hce_turnon_bindcard"));
        }

        initGuideViews();

        protocolArea = (RelativeLayout) findViewById(ResUtils.id(getActivity(),
                "protocol_area"));
        protocolCheckBox = (CheckBox) findViewById(ResUtils.id(getActivity(),
                "ebpay_protocol"));
        protocolText = (TextView) findViewById(ResUtils.id(getActivity(),
                "ebpay_protocol_text"));
        protocolCheckBox.setOnClickListener(this);

        turnOnButton.setVisibility(View.VISIBLE);
        initProtocolText();

        // Dialogs open only after the layout is set. Codes 65343 and 65000 get the closed-service
        // dialog, whose only button finishes the screen, and 65355 gets the missing-user-info
        // dialog.
        if (errorCode == 65343
                || errorCode == 65000) {
			WalletGlobalUtils.safeShowDialog(this,
					DIALOG_PROMPT_HCE_SERVICE_CLOSED, "");

        } else if (errorCode == 65355) {
            WalletGlobalUtils.safeShowDialog(this,
                    DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO, "");
        }
    }

    /**
     * Puts the resource name itself, not the resolved text, into the title extra and
     * HceConstants.helpUrl into the URL extra for WebViewActivity.
     */
    final void openHelpPage() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("webview_title", "wallet_hce_users_help");
        intent.putExtra("jump_url",
               HceConstants.helpUrl);
        startActivity(intent);
    }

    private void initGuideViews() {
        handGuideView = (ImageView) findViewById(ResUtils.id(getActivity(),
                "guid_hand_view"));
        posGuideView = (ImageView) findViewById(ResUtils.id(getActivity(),
                "guid_pos_view"));

        findViewById(ResUtils.id(getActivity(), "new_user_layout"))
                .setVisibility(View.VISIBLE);

        handGuideView.setImageResource(ResUtils.drawable(getActivity(),
                "wallet_hce_hand_move"));
        posGuideView.setImageResource(ResUtils.drawable(getActivity(),
                "wallet_hce_pos_2"));

    }
    
    /**
     * Runs after the user-info response is stored. If PayDataCache reports a mobile password, it
     * checks it with REQUEST_PAY_PWD; otherwise it shows the set-password prompt, whose positive
     * button calls setPassword and whose negative button finishes the screen.
     */
    private void checkMobilePwd(){
        if(PayDataCache.getInstance().hasMobilePwd()){
            checkPwdActivity(getActivity(), REQUEST_PAY_PWD);
        } else {
            message = ResUtils.getString(this, "wallet_hce_set_pwd_tips");
            WalletGlobalUtils.safeShowDialog(this, DIALOG_PROMPT_HCE_SETTINT_PWD, "");
        }
    }

    /**
     * Called from the positive button of the missing-user-info dialog. HceBindCardCallback
     * receives the outcome.
     */
    final void bindCard() {
        BaiduPay.getInstance().doBindCard(getActivity(), new HceBindCardCallback(this));

     }
    
    final void setPassword() {
     PasswordController.getPassWordInstance().setPasswdByUser(getActivity(), new HceSetPasswordCallback(this));
    }

    /**
     * Fetches user info with bean id 6, built once and reused. The reply comes back as action 6,
     * to handleResponse on success or to handleFailure, which shows a toast and finishes.
     */
    private void requestUserInfo() {
        WalletGlobalUtils.safeShowDialog(this, DIALOG_WAIT_S0, "");
        if (userInfo == null) {
            userInfo = (UserInfoBean) PayBeanFactory.getInstance().getBean(
                    getActivity(), 6, TAG);
        }
        userInfo.setResponseCallback(this);
        userInfo.execBean();
    }
    
    /**
     * LinkMovementMethod is needed for the ClickableSpan to receive taps. The span runs from index
     * 3, just past the leading word and its space, to the end of the text.
     */
    private void initProtocolText() {
        protocolArea.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("同意 《示例钱包云闪付用户协议》");
        ssb.setSpan(new ProtocolClickableSpan(this), 3, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setEnabled(true);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(ssb);
        // Checking the box before the listener is attached matches agreed's initial true without
        // calling updateTurnOnButton.
        protocolCheckBox.setChecked(true);
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                agreed = isChecked;
                updateTurnOnButton();
            }
        });
    }

    /**
     * Keeps the button's enabled state equal to the checkbox. The null check covers calls made
     * before initViews has run.
     */
    final void updateTurnOnButton() {
        if (turnOnButton != null) {
            turnOnButton.setEnabled(agreed);
        }
    }
    
    /**
     * Starts the password check under the source tag "from_open_hce_pay". The requestCode is
     * forwarded so the callback knows which flow started it.
     */
    public void checkPwdActivity(Context context,int requestCode) {

        PasswordController.getPassWordInstance().checkPwd(context,
                "from_open_hce_pay", new HceCheckPasswordCallback(this, requestCode));
    }

    /**
     * Only the query, open and user-info (6) actions are handled; any other action just dismisses
     * the wait dialog. Codes 65231, 65238, 65232, 65350 and 65343 store the code and message and
     * rebuild the screen, and 65343 then shows the closed-service dialog. Code 65355 shows its
     * dialog without rebuilding. Code 5003 logs out and finishes. The default case passes the
     * error to super and then finishes.
     */
    @Override
    public void handleFailure(int action, int errCode, String errMsg) {
        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);

        if (HcePayBeanFactory.BEAN_ID_QUERY_USER_STATE == action
                || HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE == action) {
            if (HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE == action) {
                PayStatisticsUtil.onEventEnd(this,
                        StatServiceEvent.EVENT_QUICK_PASS_OPEN, errCode + "");
            }

            switch (errCode) {
                case 65231 :
                case 65238 :
                case 65232 :
                case 65350 :
                case 65343 :
                    errorCode = errCode;
                    message = errMsg;
                    initViews();
                    break;
                case 65355 : 
                    errorCode = errCode;
                    message = errMsg;
                    WalletGlobalUtils.safeShowDialog(this,
                            DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO, "");
                    break;
                case 5003:
                    LogUtil.d(TAG, "没有登陆");
                    GlobalUtils.toast(getActivity(),
                            ResUtils.getString(getActivity(),
                            "wallet_base_please_login"));
                    AccountManager.getInstance(getActivity()).logout();
                    BaiduWallet.getInstance().handlerWalletError(5003);
                    finishWithoutAnim();
                    break;
                case 100035:
                case 100036:
                    // 100036 gives pass type 2, and 100035 gives 1.
                    int passType = (errCode == 100036 ? 2
                            : 1);
                    PassUtil.passNormalized(getActivity(), errMsg,
                            passType, new HcePassNormalizeCallback(this));
                    break;
                default :
                    super.handleFailure(action, errCode, errMsg);
                    finishWithoutAnim();
                    break;
            }
        } else if (6 == action) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                            "fp_get_data_fail"));
            finishWithoutAnim();
        }
    }

    /**
     * The query and open branches both decrypt the response, update HceCardManager, save
     * acquirer_card_no, start HCEPayMainActivity and finish. The open branch also ends the timed
     * event with "0" and shows a toast. A null response leaves the screen open with the wait
     * dialog gone.
     */
    @Override
    public void handleResponse(int action, Object object, String tag) {
        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
        if (HcePayBeanFactory.BEAN_ID_QUERY_USER_STATE == action) {
            QueryAndOpenResponse response = (QueryAndOpenResponse) object;
            if (response != null) {
                response.decrypt();
                
                HceCardManager.getInstance().updateCardInfo(response);
                HceCardRepository.getInstance(this).saveCardNo(response.acquirer_card_no);
                startActivity(new Intent(this, HCEPayMainActivity.class));
                finishWithoutAnim();
            }
        } else if (HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE == action) {
            PayStatisticsUtil.onEventEnd(this,
                    StatServiceEvent.EVENT_QUICK_PASS_OPEN, "0");
            QueryAndOpenResponse response = (QueryAndOpenResponse) object;
            if (response != null) {
                response.decrypt();
                GlobalUtils.toast(getActivity(), "开通成功");
                HceCardManager.getInstance().updateCardInfo(response);
                HceCardRepository.getInstance(this).saveCardNo(response.acquirer_card_no);
                startActivity(new Intent(this, HCEPayMainActivity.class));
                finishWithoutAnim();
            }

        } else if (6 == action) {
            if (6 == action) {
                // User-info result: the user and easypay parts are decrypted and stored with
                // storeResponse before checkMobilePwd reads PayDataCache.
                DirectPayContentResponse data = (DirectPayContentResponse) object;
                data.user.decrypt();
                data.pay.easypay.decrypt();
                data.storeResponse(getActivity());
                checkMobilePwd();
            }
        }
    }

    /**
     * After the base setup, the left zone finishes the screen and the right zone, labelled with
     * fixed text, opens the help page.
     */
    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar mActionBar = (BdActionBar) findViewById(ResUtils.id(
                getActivity(), "bdactionbar"));
        mActionBar.setBottomSeperatorvisible(false);
        mActionBar
                .setRightImgZone2NotifyTextBg(ResUtils.drawable(getActivity(),
                        "wallet_scancode_titlebar_right_up_bg"));
        if (mActionBar != null) {
            mActionBar.setTitle(ResUtils.string(getActivity(), title));
            mActionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finishWithoutAnim();
                }
            });

            mActionBar.setRightImgZone2NotifyText("使用说明");
            mActionBar.setRightImgZone2OnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHelpPage();
                }
            });
        }
    }
    
    /**
     * For BEAN_ID_OPEN_HCE_SERVICE failing with 65356 and an HCESMSCheckResponse, SMS verification
     * opens instead of the default error handling. Anything else falls through to super.
     */
    @Override
    protected void onBeanExecFailureWithErrContent(int category ,int errNo, String errMsg, Object obj) {
        if (HcePayBeanFactory.BEAN_ID_OPEN_HCE_SERVICE == category) {
                if (65356 == errNo) {
                    if (obj instanceof HCESMSCheckResponse) {
                        // The wait dialog is dismissed here because this branch returns before the
                        // default error handling.
                        WalletGlobalUtils.safeDismissDialog(this, DIALOG_WAIT_S0);
                        HCESMSCheckResponse bsr = (HCESMSCheckResponse) obj;
                        bsr.decrypt();
                        
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_phone_no", bsr.sms_mobile);
                        Intent intent = new Intent(mAct, WalletSmsActivity.class);
                        intent.putExtra("SMS_ACTIVITY_FROM",
                                6);
                        intent.putExtras(bundle);
                        // The SMS screen is started with a new-task flag, without animation when
                        // mAct is a BaseActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(mAct instanceof BaseActivity){
                            ((BaseActivity) mAct).startActivityWithoutAnim(intent);
                        }else{
                            mAct.startActivity(intent);
                        }
                        
                        // This subscription lets onModuleEvent finish this screen when
                        // "ev_open_hce_exit" arrives. onPause removes only the error-content key,
                        // so the subscription lasts until onDestroy.
                        EventBus.getInstance().register(this,"ev_open_hce_exit", 0, EventBus.ThreadMode.MainThread);
                        return;
                    }
                }
        }
        super.onBeanExecFailureWithErrContent(category, errNo, errMsg, obj);
    }
    
    @Override
    public void onClick(View v) {
        // Only the turn-on button is handled. The protocol checkbox also uses this listener but
        // falls through with no effect.
        if (v == turnOnButton) {

            if (agreed) {
                PayStatisticsUtil.onEvent(this,
                        StatServiceEvent.EVENT_QUICK_PASS_CLICK_OPEN,
                        errorCode + "");
                // Error 65350 goes straight to the password check. Errors 65231, 65232 and 65238
                // first fetch user info, whose response leads to checkMobilePwd. Other codes
                // record the event and do nothing else.
                switch (errorCode) {
                    case 65350 : 
                        checkPwdActivity(getActivity(), REQUEST_OPEN_PWD);
                        break;
                    case 65231 :
                    case 65232 :
                    case 65238 :
                        requestUserInfo();
                        break;
                    default :
                        break;
                }
            } else {
                GlobalUtils.toast(this, ResUtils.getString(this, "bd_wallet_auth_check_xieyi"));
            }
        }
    }
    
    /**
     * On a supported device no content view is set here; the screen gets its layout only if
     * handleFailure calls initViews, while a successful query moves straight to
     * HCEPayMainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            status = bundle.getInt("status");
        }
        if (HceSupportChecker.isHceSupported(this)) {
            requestOpenHce(false);
        } else {
            errorCode = 65000;
            message = "你的手机尚不支持云闪付";
            initViews();
        }
    }
    
    @Override
    public Dialog onCreateDialog(int id) {
        // Both prompt ids get a new PromptDialog, and every other id, including the set-password
        // prompt, goes to super. onPrepareDialog fills in the content.
        if (DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO == id) {
            return new PromptDialog(getActivity());
        } else if (DIALOG_PROMPT_HCE_SERVICE_CLOSED == id) {
            return new PromptDialog(getActivity());
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Removes every subscription, and drops all beans registered under this class's simple name.
     * That name is the TAG used when building openHceBean and userInfo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans(HceEntryActivity.class.getSimpleName());
    }

    /**
     * Error-content events are sent through onBeanExecFailureWithErrContent, so the SMS branch can
     * act on them. The exit event posted after SMS verification finishes this screen.
     */
    public void onModuleEvent(EventBus.Event event) {
        if (event != null
                && event.mEventKey == "ev_bean_execut_err_content"
                && event.mEventObj instanceof BeanErrContent) {
            BeanErrContent be = (BeanErrContent) event.mEventObj;
            onBeanExecFailureWithErrContent(be.getBeanId(), be.getErrCode(),	 be.getErrMsg(),	
                    be.getErrContent());
        } else if(event!=null&& event.mEventKey == "ev_open_hce_exit"){
            finishWithoutAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The error-content subscription exists only between onResume and onPause, so these events
        // are handled only while the screen is in the foreground.
        EventBus.getInstance().unregister(this,"ev_bean_execut_err_content");
    }

    /**
     * All three dialogs ignore back and outside touches and hide the close button, so the user
     * must pick a button. The closed-service dialog also hides its positive button, leaving only
     * the button that finishes the screen. show() is called here after the message is set.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO == id) {
            PromptDialog d = (PromptDialog) dialog;
            d.setMessage(message);
            d.setCanceledOnTouchOutside(false);
            d.setNegativeBtn(
                    ResUtils.string(getActivity(),
                            "wallet_hce_i_got_it"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finishWithoutAnim();
                        }
                    });
            d.setPositiveBtn(
                    ResUtils.string(getActivity(),
                            "wallet_hce_do_auth"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            bindCard();
                        }
                    });
            
            d.setCancelable(false);
            
            d.showCloseBtn(false);
            d.show();
        } else if (DIALOG_PROMPT_HCE_SERVICE_CLOSED == id) {
            PromptDialog d = (PromptDialog) dialog;
            d.setMessage(message);
            d.setCanceledOnTouchOutside(false);
            d.setNegativeBtn(
                    ResUtils.string(getActivity(),
                            "wallet_hce_i_got_it"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finishWithoutAnim();
                        }
                    });
            d.setCancelable(false);
            d.showCloseBtn(false);
            d.hidePositiveButton();
            d.show();
        } else if(DIALOG_PROMPT_HCE_SETTINT_PWD == id){
            PromptDialog d = (PromptDialog) dialog;
            d.setMessage(message);
            d.setCanceledOnTouchOutside(false);
            d.setNegativeBtn(
                    ResUtils.string(getActivity(),
                            "wallet_hce_set_pwd_next_time"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            finishWithoutAnim();
                        }
                    });
            d.setPositiveBtn(
                    ResUtils.string(getActivity(),
                            "wallet_hce_set_pwd"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            setPassword();
                        }
                    });
            
            d.setCancelable(false);
            
            d.showCloseBtn(false);
            d.show();
        } else
            super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this, "ev_bean_execut_err_content",0,EventBus.ThreadMode.MainThread);
    }
}
