/*
 * Runs a half-screen HCE payment sheet whose panels are switched by message codes that
 * HcePayEngine posts to a handler registered in onCreate. ScreenHandler resolves each code against
 * the previous code kept in currentState, lazily builds the views through initViews, and shows one
 * panel: password entry, a near-POS animation, a waiting bar, a success animation or an error
 * notice. A full six-digit password starts a password-check bean; its response or failure is
 * reported back to the engine, and success posts NEAR_POS through the same handler. dismissScreen
 * drops the view tree, hands the engine a null callback and finishes the activity.
 */
package com.baidu.wallet.hce.ui;

import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.NetImageView;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.WalletEntry;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.hce.beans.HcePayBean;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.engine.HcePayEngine;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.ui.widget.HalfScreenContainerLayout;

import java.lang.ref.WeakReference;

/**
 * HCE支付界面。
 */
public class HcePayScreen extends BeanActivity implements View.OnClickListener, SixNumberPwdView.OnPwdChangedListener {

    /**
     * Log tag; also passed as the tag when the password-check bean is obtained in onPwdChanged.
     */
    public static final String TAG = "HcePayScreen";

    /**
     * These constants are the msg.what codes ScreenHandler dispatches on and stores in
     * currentState, and each is also sent as a statistics value, so their numbers must stay
     * distinct.
     */
    public static final int CHECK_PWD = 1; // 输入支付密码
    public static final int NEAR_POS = 2; // 展示云闪付动画
    public static final int WAITING = 3;

    public static final int PAY_SUCCESS = 4;
    public static final int CLOSE_WIND = 5;

    public static final int SHOW_NOT_LOGIN = 8;
    public static final int SHOW_NOT_OPEN = 9;
    public static final int SHOW_GEN_ERROR = 10;
    public static final int SHOW_NO_TOKEN = 11;
    /**
     * Handled before the switch: it never builds views, and its effect depends on the code handled
     * just before it.
     */
    public static final int FAR_AWAY_POS = 12; // 手机离开POS机
    public static final int SHOW_PWD_ERROR_MSG = 7;

    public static final int SHOW_PAY_RESULT = 13; // 半屏界面显示结果界面
    public static final int SHOW_FAR_AWAY = 14; // 连接失败，提示重新靠近POS机

    /**
     * 输入密码layout
     */
    private LinearLayout pwdLayout;

    /**
     * 输入密码box
     */
    private SixNumberPwdView pwdInputBox;

    /**
     * 输入密码框
     */
    private SafeKeyBoardEditText pwdInput;

    /**
     * 错误提示TextView
     */
    private TextView errorTip;

    /**
     * 关闭图标
     */
    private ImageView closeImage;

    /**
     * 滚动组件
     */
    private SafeScrollView scrollView;

    /**
     * 加入半屏容器的根视图
     */
    private View rootView;

    /**
     * 根布局
     */
    private FrameLayout rootFrame;

    /**
     * Registered with HcePayEngine in onCreate, and also used by this class to post NEAR_POS,
     * SHOW_FAR_AWAY and the delayed FAR_AWAY_POS to itself.
     */
    private ScreenHandler handler;

    /**
     * Parent into which initViews adds rootView; found in the layout set in onCreate.
     */
    protected HalfScreenContainerLayout mHalfScreenContainer;

    /**
     * 用户状态错误提示layout
     */
    private LinearLayout errorTipsLayout;

    /**
     * 错误提示TextView
     */
    private TextView errorTipsText;

    private Button errorTipsButton;

    /**
     * 密码区域容器
     */
    private LinearLayout pwdContainer;

    /**
     * 卡信息
     */
    private TextView bankInfo;

    /**
     * 卡icon
     */
    private NetImageView bankIcon;

    /**
     * 状态提示区域
     */
    private LinearLayout posTipsLayout;

    // 靠近POS机提示动画
    private RelativeLayout nearPosLayout;
    private ImageView posTipsImage;
    private ImageView phoneTipsImage;
    private ProgressBar loadingProgress;
    private ImageView statusImage;
    private TextView statusText;

    private LinearLayout tipsTitleLayout;// 附加信息title
    private TextView tipsText;// 附加文本，如金额提示信息等

    /**
     * Code of the last handled message; starting at WAITING means a FAR_AWAY_POS arriving first is
     * turned into SHOW_FAR_AWAY.
     */
    private int currentState = WAITING;

    /**
     * Resource ids resolved in initViews; they stay 0 until the view tree has been built once.
     */
    private int amountLackRes = 0;
    private int waitingRes = 0;
    private int loginTipsRes = 0;
    private int nearPosTipsRes = 0;

    private int successAnimRes = 0;
    /**
     * Status text shown by showPosPaySuccess, read from resources in initViews.
     */
    private String connSuccessText;

    private int phoneAnimRes = 0;
    private int rmbIconRes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtils.layout(getActivity(), "wallet_hce_half_screen"));

        mHalfScreenContainer = (HalfScreenContainerLayout) findViewById(ResUtils
                .id(getActivity(), "ebpay_half_screen_container"));

        // The handler holds this activity only weakly, so messages still queued or held by the
        // engine do not keep a finished screen reachable.
        handler = new ScreenHandler(new WeakReference<HcePayScreen>(this));
        HcePayEngine.getInstance().addCallback(handler);
    }

    /**
     * Left empty so the back key does nothing; the sheet closes only through the close icon, the
     * error button or an engine message.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

    /**
     * Static so it carries no implicit reference to the activity; every access goes through
     * screenRef.
     */
    public static final class ScreenHandler extends Handler {
        private final WeakReference<HcePayScreen> screenRef;

        public ScreenHandler(WeakReference<HcePayScreen> weakScreen) {
            screenRef = weakScreen;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG, "showScreen cmd is:" + msg.what);
            // A collected activity means the message is dropped and currentState is not touched.
            HcePayScreen screen = screenRef.get();
            if (screen == null) {
                return;
            }
            // Every code, including FAR_AWAY_POS, is logged as a process-status event with the
            // code as a string.
            PayStatisticsUtil.onEvent(screen, StatServiceEvent.EVENT_QUICK_PASS_PAY_PROCESS_STATUS,
                    msg.what + "");

            // Example: if the last code was SHOW_GEN_ERROR, dismissScreendelay posts FAR_AWAY_POS
            // again after 4000 ms; by then currentState is FAR_AWAY_POS, so the second one closes
            // the screen. If the last code was WAITING, SHOW_FAR_AWAY is posted instead. After any
            // other code nothing happens here, though currentState still becomes FAR_AWAY_POS.
            if (msg.what == HcePayScreen.FAR_AWAY_POS) {
                if (screen.currentState == HcePayScreen.SHOW_GEN_ERROR) {
                    screen.dismissScreendelay();
                } else if (screen.currentState == WAITING) {
                    // 提示重新靠近POS机
                    this.sendEmptyMessage(HcePayScreen.SHOW_FAR_AWAY);
                } else if (screen.currentState == HcePayScreen.CLOSE_WIND
                        || screen.currentState == HcePayScreen.FAR_AWAY_POS) {
                    screen.dismissScreen();
                }
            } else {
                // Runs before every code in the switch so the view fields are set; when the tree
                // is already attached it only hides the tips title.
                screen.initViews();
                switch (msg.what) {
                    case HcePayScreen.CHECK_PWD:
                        // 展现输入密码界面
                        screen.showPwdCheck(msg.getData().getString("price"));
                        break;
                    case HcePayScreen.NEAR_POS:
                        screen.showTipsAnim("请靠近POS机支付");
                        break;
                    case HcePayScreen.CLOSE_WIND:
                        screen.dismissScreen();
                        break;
                    case HcePayScreen.SHOW_PAY_RESULT:
                        screen.showHalfPayResultPage(msg);
                        break;
                    case HcePayScreen.WAITING:
                        screen.showWaitingBar();
                        break;

                    case HcePayScreen.SHOW_PWD_ERROR_MSG:
                        screen.showErrorMsg(msg.getData().getString("err_msg"));
                        break;
                    case HcePayScreen.SHOW_NOT_LOGIN:
                    case HcePayScreen.SHOW_GEN_ERROR:
                    case HcePayScreen.SHOW_NOT_OPEN:
                    case HcePayScreen.SHOW_NO_TOKEN:
                        screen.showErrorTips(msg.what);
                        break;
                    case HcePayScreen.PAY_SUCCESS:
                        screen.showPosPaySuccess(msg.getData().getString("price"));
                        break;
                    case HcePayScreen.SHOW_FAR_AWAY:
                        screen.showTipsAnim("手机与POS机连接失败，请重新靠近POS机");
                        break;
                    // Codes not listed here, for example 6, close the screen.
                    default:
                        screen.dismissScreen();
                        break;
                }
            }
            // Set only after handling, so every branch above compares against the previous code.
            screen.currentState = msg.what;
        }
    }

    /**
     * On a failed password check the six digits are cleared for retyping, the engine is told no
     * token arrived, and the server message appears inline; other command ids are ignored.
     */
    @Override
    public void handleFailure(int commandId, int resultCode, String message) {
        if (commandId == HcePayBeanFactory.BEAN_ID_PWD_CHECK_PAY) {
            pwdInputBox.resetPwd();
            HcePayEngine.getInstance().onReceivedToken(false);
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(message);
        }
    }

    /**
     * On success the engine is told a token arrived, and NEAR_POS goes through the handler, which
     * swaps the password panel for the near-POS animation.
     */
    @Override
    public void handleResponse(int commandId, Object obj, String message) {
        if (commandId == HcePayBeanFactory.BEAN_ID_PWD_CHECK_PAY) {
            HcePayEngine.getInstance().onReceivedToken(true);
            handler.sendEmptyMessage(NEAR_POS);
        }
    }

    /**
     * Three cases: tree attached, so hide the title and return; rootView null, so inflate and look
     * up every view once; tree built but detached, so add it to the container. dismissScreen nulls
     * rootView, so the next call inflates a new tree.
     */
    private void initViews() {
        if (rootView != null && rootView.getParent() != null) {
            // 视图已添加，隐藏附加信息title
            tipsTitleLayout.setVisibility(View.INVISIBLE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        if (this.rootView == null) {
            rootView = inflater.inflate(
                    ResUtils.layout(this, "wallet_base_hcepay_layout"), null);

            rootFrame = (FrameLayout) rootView.findViewById(ResUtils.id(
                    this, "root_view"));
            scrollView = (SafeScrollView) rootView.findViewById(ResUtils.id(
                    this, "scrollview"));

            pwdLayout = (LinearLayout) rootView.findViewById(ResUtils.id(this,
                    "bd_wallet_pwd_layout"));

            errorTip = (TextView) rootView.findViewById(ResUtils.id(this,
                    "error_tip"));

            closeImage = (ImageView) rootView.findViewById(ResUtils.id(this,
                    "hce_close_screen"));
            closeImage.setOnClickListener(this);

            pwdInputBox = (SixNumberPwdView) rootView.findViewById(ResUtils
                    .id(this, "pwd_input_box"));
            pwdInputBox.setShowInputMethod(true);
            pwdInputBox.addSixNumberPwdChangedListenter(this);
            pwdInput = ((SafeKeyBoardEditText) pwdInputBox
                    .findViewById(ResUtils.id(this, "pwd_input")));
            // Set up here with false; showPwdCheck calls it again with true each time the password
            // panel is shown.
            pwdInput.initSafeKeyBoardParams(rootFrame, scrollView, pwdLayout, false);
            pwdInput.setDisablePast(true);
            pwdInput.setGap(20);

            errorTipsLayout = (LinearLayout) rootView.findViewById(ResUtils.id(this,
                    "wallet_hce_user_status_error_tips_layout"));
            errorTipsText = (TextView) rootView.findViewById(ResUtils.id(this, "error_tips_text"));
            errorTipsButton = (Button) rootView.findViewById(ResUtils.id(this, "error_tips_btn"));
            errorTipsButton.setOnClickListener(this);

            // 放置卡名称和icon
            bankInfo = (TextView) rootView.findViewById(ResUtils.id(this,
                    "bd_bank_info"));
            bankIcon = (NetImageView) rootView.findViewById(ResUtils.id(this,
                    "bd_wallet_auth_my_bank_card_icon"));

            posTipsLayout = (LinearLayout) rootView.findViewById(ResUtils.id(this, "pay_pos_tips_anim_layout"));
            nearPosLayout = (RelativeLayout) rootView.findViewById(ResUtils.id(this, "pos_pay_near_pos_ll"));
            posTipsImage = (ImageView) rootView.findViewById(ResUtils.id(this, "pay_pos_tips_anim_image"));

            phoneAnimRes = ResUtils.anim(this, "wallet_hce_pay_phone_anim");
            phoneTipsImage = (ImageView) rootView.findViewById(ResUtils.id(this, "pay_phone_tips_anim_image"));
            // Same id as pwdLayout, so pwdContainer and pwdLayout refer to the same view.
            pwdContainer = (LinearLayout) rootView.findViewById(ResUtils.id(this,
                    "bd_wallet_pwd_layout"));

            // 动画组件
            loadingProgress = (ProgressBar) rootView.findViewById(ResUtils.id(this, "loading_progress"));
            statusImage = (ImageView) rootView.findViewById(ResUtils.id(this, "status_image"));
            statusText = (TextView) rootView.findViewById(ResUtils.id(this, "status_text"));

            amountLackRes = ResUtils.string(this, "wallet_hce_amount_lack");
            waitingRes = ResUtils.string(this, "wallet_hce_waiting");
            loginTipsRes = ResUtils.string(this, "wallet_hce_login_tips");
            nearPosTipsRes = ResUtils.string(this, "wallet_hce_near_pos_tips");

            connSuccessText = ResUtils.getString(this, "wallet_hce_conn_pos_succ");
            successAnimRes = ResUtils.drawable(this, "wallet_hce_pos_pay_succ_anim");
            rmbIconRes = ResUtils.drawable(this, "wallet_hce_icon_rmb");

            tipsTitleLayout = (LinearLayout) rootView.findViewById(ResUtils.id(
                    this, "wallet_hce_tips_title"));
            tipsText = (TextView) rootView.findViewById(ResUtils.id(this,
                    "common_tips_textview"));
        }

        // An exception while adding is only printed, leaving the sheet without this content.
        if (rootView.getParent() == null) {
            try {
                mHalfScreenContainer.addView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter shadows the bankInfo field and carries the price from the message; for example
     * "12.50" is shown as "需付款￥12.50", and an empty or null price leaves the title untouched.
     */
    public void showPwdCheck(String bankInfo) {
        // Drops any queued CLOSE_WIND so an earlier close request cannot dismiss the sheet while
        // the password is typed.
        handler.removeMessages(CLOSE_WIND);
        errorTipsLayout.setVisibility(View.GONE);
        pwdContainer.setVisibility(View.VISIBLE);
        posTipsLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        pwdInput.initSafeKeyBoardParams(rootFrame, scrollView, pwdLayout, true);
        if (!TextUtils.isEmpty(bankInfo)) {
            tipsTitleLayout.setVisibility(View.VISIBLE);
            bankInfo = "需付款￥" + bankInfo;
            tipsText.setText(bankInfo);
        }
    }

    /**
     * Needs a serializable "detail" entry, which is forwarded as the "pay_result" extra of
     * HcePayResultActivity; started with CLEAR_TOP, and this sheet is closed right after.
     */
    public void showHalfPayResultPage(Message msg) {
        if (msg == null || !msg.getData().containsKey("detail")) {
            //没有结果详情，直接关闭界面，退出
            dismissScreen();
            return;
        }

        Intent i = new Intent(this, HcePayResultActivity.class);
        i.putExtra("pay_result", msg.getData().getSerializable("detail"));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        dismissScreen();

    }

    /**
     * Clears the digits typed into the six-digit box.
     */
    public void resetPwd(boolean showTip) {
        pwdInputBox.resetPwd();
    }

    /**
     * Nulling rootView makes the next initViews inflate afresh; the engine is given a null
     * callback before the activity finishes without a transition.
     */
    public void dismissScreen() {
        this.rootView = null;
        resetPwd(false);
        HcePayEngine.getInstance().addCallback(null);
        finishWithoutAnim();
    }

    /**
     * Only when the sheet is on screen; the delayed FAR_AWAY_POS arrives while currentState is
     * FAR_AWAY_POS and so closes the screen, unless a later code changes the state first.
     */
    public void dismissScreendelay() {
        if (rootView == null ||
                !rootView.isShown()) {
            return;
        }
        handler.sendEmptyMessageDelayed(HcePayScreen.FAR_AWAY_POS, 4000);
    }

    /**
     * Status panel with the RMB icon and the amount-lack text; both ids come from initViews, so it
     * must have run first.
     */
    public void showAmountLack() {
        pwdContainer.setVisibility(View.GONE);
        posTipsLayout.setVisibility(View.VISIBLE);
        nearPosLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(rmbIconRes);
        statusText.setText(amountLackRes);
    }

    /**
     * For SHOW_NOT_LOGIN and SHOW_NOT_OPEN the button gets its label, and clicking it closes the
     * sheet and opens the wallet in onClick; for SHOW_NO_TOKEN and SHOW_GEN_ERROR the button is
     * hidden and only text shows.
     */
    public void showErrorTips(int type) {
        this.errorTipsLayout.setVisibility(View.VISIBLE);
        posTipsLayout.setVisibility(View.GONE);
        switch (type) {
            case SHOW_NOT_LOGIN:
                errorTipsText.setText("你尚未登录百度钱包，请登录后享用云闪付");
                errorTipsButton.setText("马上登录");
                break;
            case SHOW_NOT_OPEN:
                errorTipsText.setText("数据异常，请重新打开钱包APP开启云闪付");
                errorTipsButton.setText("立即打开");
                break;
            case SHOW_NO_TOKEN:
                errorTipsText.setText("正在更新数据，请联网重试");
                errorTipsButton.setVisibility(View.GONE);
                break;
            case SHOW_GEN_ERROR:
                errorTipsText.setText("服务器异常，我们在努力修复中…");
                errorTipsButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    public void showErrorMsg(String errorStr) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorStr);
    }

    /**
     * The drawable must be an animation list for the casts; calling stop before start makes a
     * repeat success restart from the first frame. The amount is formatted like the price in
     * showPwdCheck.
     */
    public void showPosPaySuccess(String amount) {
        // 展示支付成功动画
        errorTipsLayout.setVisibility(View.GONE);
        pwdContainer.setVisibility(View.GONE);
        posTipsLayout.setVisibility(View.VISIBLE);
        nearPosLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(successAnimRes);

        ((AnimationDrawable) statusImage.getDrawable()).stop();
        ((AnimationDrawable) statusImage.getDrawable()).start();

        if (!TextUtils.isEmpty(amount)) {
            tipsTitleLayout.setVisibility(View.VISIBLE);
            amount = "需付款￥" + amount;
            tipsText.setText(amount);
        }

        statusText.setText(connSuccessText);

        pwdInput.dismissKeyBorad();
    }

    /**
     * Shows the near-POS illustration, clears the password and hides the keyboard, then tilts the
     * phone image: each 3000 ms run reverses and repeats without end, so it rocks back and forth
     * until the view changes.
     */
    public void showTipsAnim(String tips) {
        errorTipsLayout.setVisibility(View.GONE);
        pwdContainer.setVisibility(View.GONE);
        posTipsLayout.setVisibility(View.VISIBLE);
        nearPosLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        statusText.setText(tips);
        resetPwd(false);
        pwdInput.dismissKeyBorad();
        if (posTipsImage != null) {
            posTipsImage.setImageResource(ResUtils.drawable(this, "wallet_hce_pay_pos_pos_1"));
            FlipAnimation flipAnimation = new FlipAnimation();
            flipAnimation.setDuration(3000);
            flipAnimation.setRepeatCount(Animation.INFINITE);
            flipAnimation.setRepeatMode(Animation.REVERSE);
            phoneTipsImage.startAnimation(flipAnimation);
        }
    }

    /**
     * Spinner with the waiting text; the keyboard is hidden because the password panel is gone.
     */
    public void showWaitingBar() {
        errorTipsLayout.setVisibility(View.GONE);
        pwdContainer.setVisibility(View.GONE);
        posTipsLayout.setVisibility(View.VISIBLE);
        nearPosLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.GONE);
        statusText.setText(waitingRes);
        pwdInput.dismissKeyBorad();
    }

    /**
     * 绕X轴翻转的动画
     */
    class FlipAnimation extends Animation {

        /**
         * Each frame rotates a fresh Camera about the X axis by 40 × interpolatedTime degrees,
         * from 0 at the start to 40 at the end (20 at t = 0.5), and writes that rotation into the
         * transformation matrix; the pre- and post-translation by 150 px move the pivot from the
         * top of the view.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            Camera camera = new Camera();
            camera.save();
            camera.rotateX(40 * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(0, -150);// 以y=150处为旋转中心
            matrix.postTranslate(0, 150);

            camera.save();

        }

    }

    /**
     * Acts only when the sixth digit is typed. Without a network the digits are cleared after a
     * toast; otherwise a PwdRequest holding the password is stored in BeanRequestCache under its
     * request id, and the check bean runs with this activity as callback, ending in handleResponse
     * or handleFailure.
     */
    @Override
    public void onPwdChanged(int currentLength) {
        if (currentLength == 6) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_no_network"));
                pwdInputBox.resetPwd();
                return;
            }

            PwdRequest request = new PwdRequest();
            request.mFrom = 1;
            request.mRequestType = 2;
            request.mPayPass = getpwd();
            BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(),
                    request);
            HcePayBean bean = (HcePayBean) HcePayBeanFactory.getInstance().getBean(this,
                    HcePayBeanFactory.BEAN_ID_PWD_CHECK_PAY, TAG);
            bean.setResponseCallback(this);
            bean.execBean();
        }
    }

    /**
     * Reads the digits currently in the six-digit box.
     */
    public String getpwd() {
        return pwdInputBox.getPwd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregisters from the engine and drops queued messages, including a pending delayed
     * FAR_AWAY_POS, before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            HcePayEngine.getInstance().removeCallback(handler);
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The close icon logs currentState as a statistics value before closing; the error button
     * closes the sheet and then opens the wallet.
     */
    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            // 关闭反馈点击统计
            PayStatisticsUtil.onEvent(this,
                    StatServiceEvent.EVENT_QUICK_PASS_PAY_PROCESS_CLICK_CLOSE,
                    currentState + "");
            dismissScreen();
        } else if (v == errorTipsButton) {
            // 登录或打开钱包
            dismissScreen();
            WalletEntry.getInstance().openWallet(this);
        }
    }
}
