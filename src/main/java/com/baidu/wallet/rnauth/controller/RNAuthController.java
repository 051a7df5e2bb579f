/*
 * Routes a user through the authentication steps based on the response held by RNAuthInfoManager:
 * dispatchAuthState picks the first screen, and routeToNextStep and routeToManualAuth move past
 * the card-binding and manual-review steps or finish with a result page or
 * RNAuthFlow.onAuthSuccess. The password check/set callbacks and the SMS screen carry a nextStep
 * value (NEXT_STEP_ROUTE or NEXT_STEP_BIND) that picks which of those two routers runs after
 * success. Most routes start the next activity and finish the current one without animation.
 * Shared state is the lazily created singleton and its pending-result flag, which startAuth
 * resets.
 */
package com.baidu.wallet.rnauth.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.rnauth.RNAuthFlow;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RNAuthRequest;
import com.baidu.wallet.rnauth.state.RNAuthInfoManager;
import com.baidu.wallet.rnauth.ui.RNAuthCardListActivity;
import com.baidu.wallet.rnauth.ui.RNAuthFailActivity;
import com.baidu.wallet.rnauth.ui.RNAuthManualAuthActivity;
import com.baidu.wallet.rnauth.ui.RNAuthPublicSecurityActivity;
import com.baidu.wallet.rnauth.ui.RNAuthResultActivity;
import com.baidu.wallet.rnauth.ui.RNAuthSuccessActivity;
import com.baidu.wallet.rnauth.ui.RNAuthingActivity;
import com.baidu.wallet.rnauth.ui.RnAuthMiddleActivity;

import java.util.HashMap;

public class RNAuthController {
    /**
     * Step codes carried through the password and SMS screens; NEXT_STEP_BIND works out to 3, and
     * the password callbacks compare nextStep against these current values.
     */
    public static int NEXT_STEP_ROUTE = 2;
    public static int NEXT_STEP_BIND = NEXT_STEP_ROUTE + 1;
    private static RNAuthController sInstance;
    /**
     * Cleared by each startAuth and set true by RNAuthFlow.onAuthPassed when a callback is
     * registered.
     */
    private boolean hasPendingResult = false;

    private RNAuthController() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static RNAuthController getInstance() {
        if (sInstance == null) {
            synchronized (RNAuthController.class) {
                if (sInstance == null) {
                    sInstance = (new RNAuthController());
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing when no response is stored, so it must run after the auth info has been loaded
     * into RNAuthInfoManager.
     */
    public void dispatchAuthState(final BaseActivity baseActivity) {
        RNAuthInfoResponse info = RNAuthInfoManager.getInstance().getResponse();
        if (info == null) {
            return;
        }

        // Without a payment password the public-security screen comes first, whatever the id-card
        // state says.
        if (!RNAuthInfoManager.getInstance().hasMobilePwd()) {
            startPublicSecurity(baseActivity);
            return;
        }

        // With id-card state 1, auth_state 1 or 2 goes to public security, 3 routes onward, 4 goes
        // to manual review, and any other value starts nothing and leaves the current screen open.
        if (info.auth_idcard_state == 1) {
            //没有开始认证, 展示详细信息
            if (info.auth_state == 1 || info.auth_state == 2) {
                startPublicSecurity(baseActivity);
            } else if (info.auth_state == 3) {
                routeToNextStep(baseActivity);
            } else if (info.auth_state == 4) {
                routeToManualAuth(baseActivity, false);
            }
        } else if (info.auth_idcard_state >= 2) {
            Intent it = null;
            switch (info.auth_idcard_state) {
                case 2:
                    it = new Intent(baseActivity, RNAuthingActivity.class);
                    break;
                case 3:
                    it = new Intent(baseActivity, RNAuthFailActivity.class);
                    it.putExtra("auth_state", info.auth_state);
                    break;
                case 4:
                    if (info.need_reauth_idcard > 0) {
                        routeToManualAuth(baseActivity, false);
                        return;
                    } else {
                        it = new Intent(baseActivity, RNAuthSuccessActivity.class);
                    }
                    break;
                default:
                    return;
            }
            // Every case that reaches here has built an intent, since the others return early.
            if (it != null) {
                it.putExtra("title", info.auth_result_words.result_title);
                it.putExtra("detail", info.auth_result_words.result_subTitle);
                it.putExtra("commitTime", info.auth_result_words.result_commitTime);
                it.putExtra("audit", info.auth_result_words.result_audit);
            }
            baseActivity.startActivity(it);
            baseActivity.finishWithoutAnim();
        }
    }

    /**
     * auth_state 4 goes straight to manual review. Otherwise, with last_step at least 2 and step2
     * configured to exist, users with bound cards see the card list and others start binding; if
     * step2 is absent, manual review opens as the first page. Below step 2, show_step4 equal to 1
     * shows the result page; anything else ends the flow as success.
     */
    public void routeToNextStep(BaseActivity baseActivity) {
        RNAuthFlow.exitAuth();
        RNAuthInfoResponse response = RNAuthInfoManager.getInstance().getResponse();
        if (response != null && response.auth_state == 4) {
            routeToManualAuth(baseActivity, false);
        } else if (response != null && response.pre_pass_info != null && response.auth_result_words != null) {
            if (response.pre_pass_info.last_step >= 2) {
                if (response.pre_pass_info.step_cfg != null && response.pre_pass_info.step_cfg.step2 != null && response.pre_pass_info.step_cfg.step2.is_exist == 1) {
                    if (RNAuthInfoManager.getInstance().hasBindCards()) {        //已经绑卡, 跳到绑卡列表页
                        Intent intent = new Intent(baseActivity, RNAuthCardListActivity.class);
                        baseActivity.startActivity(intent);
                    } else {                                          //没有，直接绑卡
                        bindCard(baseActivity, true);
                    }
                } else {
                    routeToManualAuth(baseActivity, true);
                }
            } else if (response.pre_pass_info.show_step4 == 1) {          //展示结果页
                startResultPage(baseActivity, response.auth_result_words.success_title, response.auth_result_words.success_subtitle_1, response.auth_result_words.success_subtitle_2, response.pre_pass_info.process_type, 2);
            } else {
                RNAuthFlow.onAuthSuccess();
            }
        }
        // Runs on every path, including a null response or missing pre_pass_info, so the calling
        // screen always closes.
        baseActivity.finishWithoutAnim();
    }

    /**
     * Starts card binding in the Auth category, passing the category both as an argument and by
     * name under baidu.wallet.from; bind_is_first marks the bind screen as the flow's first page.
     */
    public void bindCard(Context context, boolean isFromRNAuth) {
        Bundle bundle = new Bundle();
        //标识是否为绑卡流程的第一个页面
        bundle.putBoolean("bind_is_first", isFromRNAuth);
        bundle.putString("baidu.wallet.from", BeanRequestCache.BindCategory.Auth.name());
        BaiduPay.getInstance().bindCard(context, null
                , BeanRequestCache.BindCategory.Auth, 12, null, null
                , bundle, null, false, null);
    }

    /**
     * Unlike routeToNextStep, this only finishes the current screen on paths that open a new one;
     * a null response or missing pre_pass_info does nothing.
     */
    public void routeToManualAuth(BaseActivity baseActivity, boolean isFirst) {
        RNAuthFlow.exitAuth();
        RNAuthRequest request = (RNAuthRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_rnauth");
        RNAuthInfoResponse response = RNAuthInfoManager.getInstance().getResponse();
        if (response != null && response.pre_pass_info != null && response.auth_result_words != null) {
            // With last_step at least 3, an existing step3 opens manual review in a new task; if
            // step3 is absent, the result page shows only when show_step4 is 1, otherwise nothing
            // happens.
            if (response.pre_pass_info.last_step >= 3) {
                if (response.pre_pass_info.step_cfg != null && response.pre_pass_info.step_cfg.step3 != null && response.pre_pass_info.step_cfg.step3.is_exist == 1) {
                    Intent intent = new Intent(baseActivity, RNAuthManualAuthActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivity(intent);
                    baseActivity.finishWithoutAnim();
                } else if (response.pre_pass_info.show_step4 == 1) {
                    startResultPage(baseActivity, response.auth_result_words.success_title, response.auth_result_words.success_subtitle_1, response.auth_result_words.success_subtitle_2, response.pre_pass_info.process_type, 2);
                }
            } else if (response.pre_pass_info.show_step4 == 1) {
                startResultPage(baseActivity, response.auth_result_words.success_title, response.auth_result_words.success_subtitle_1, response.auth_result_words.success_subtitle_2, response.pre_pass_info.process_type, 2);
            } else {
                RNAuthFlow.onAuthSuccess();
            }
        }
    }

    public void startPublicSecurity(BaseActivity baseActivity) {
        Intent it = new Intent(baseActivity, RNAuthPublicSecurityActivity.class);
        baseActivity.startActivity(it);
        baseActivity.finishWithoutAnim();
    }

    /**
     * processType 0 shows sub1 with a "完成" button; processType 1 shows sub1 when nextStep is 3 and
     * sub2 otherwise, so the callers here, which all pass 2, show sub2. Any other processType
     * opens the screen with no extras.
     */
    public void startResultPage(BaseActivity baseActivity, String title, String sub1, String sub2, int processType, int nextStep) {
        Intent intent = new Intent(baseActivity, RNAuthResultActivity.class);
        if (processType == 0) {
            intent.putExtra("img_type", processType);
            intent.putExtra("title", title);
            intent.putExtra("detail", sub1);
            intent.putExtra("btn_msg", "完成");
        } else if (processType == 1) {
            intent.putExtra("img_type", processType);
            intent.putExtra("title", title);
            intent.putExtra("detail", (nextStep == 3) ? sub1 : sub2);
            intent.putExtra("btn_msg", "立即体验");
        }
        baseActivity.startActivity(intent);
        baseActivity.finishWithoutAnim();
    }

    /**
     * 检查支付密码
     */
    public void checkPassword(int nextStep, final BaseActivity baseActivity) {
        boolean isAuthDone = false;
        //grade 为 1 时，密码校验成功后直接完成认证
        RNAuthRequest request = (RNAuthRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_rnauth");
        if (request != null) {
            switch (request.grade) {
                case 1:
                    isAuthDone = true;
                    break;
                case 2:
                    isAuthDone = false;
                    break;
                case 3:
                    isAuthDone = false;
                    break;
            }
        }
        // Copied into a final local so the anonymous listener can capture it.
        final boolean authDone = isAuthDone;
        PasswordController.getPassWordInstance().checkPwd(baseActivity, "from_realname_auth", new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String smsCode) {
                if (authDone) {
                    RNAuthFlow.onAuthSuccess();
                } else {
                    if (nextStep == NEXT_STEP_ROUTE) {
                        // The cached password request is removed only on the route path, not
                        // before manual review.
                        BeanRequestCache.getInstance().removeBeanRequestFromCache("key_pwd_request");
                        routeToNextStep(baseActivity);
                    } else if (nextStep == NEXT_STEP_BIND) {
                        routeToManualAuth(baseActivity, true);
                    }
                }
            }

            // A failed check triggers no routing here, so the user stays on the current screen.
            @Override
            public void onFail(int code, String desc) {
            }
        });
    }

    /**
     * 设置支付密码
     */
    public void setPassword(int nextStep, final BaseActivity baseActivity) {
        LogUtil.d("RNAuthController", "setPwd: nextstep is: " + nextStep);
        PasswordController.getPassWordInstance().setPwdByRNAuth(baseActivity, new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String smsCode) {
                if (nextStep == NEXT_STEP_ROUTE) {
                    BeanRequestCache.getInstance().removeBeanRequestFromCache("key_pwd_request");
                    routeToNextStep(baseActivity);
                } else if (nextStep == NEXT_STEP_BIND) {
                    routeToManualAuth(baseActivity, true);
                }
            }

            @Override
            public void onFail(int code, String desc) {

            }
        });
    }

    /**
     * 跳转到短信校验页面
     */
    public void startSmsVerify(Activity baseActivity, int nextStep) {
        // Carries nextStep as an extra and uses the no-animation start when the caller is a
        // BaseActivity.
        Intent intent = new Intent(baseActivity, WalletSmsActivity.class);
        intent.putExtra("SMS_ACTIVITY_FROM", 4);
        intent.putExtra("nextstep", nextStep);
        if (baseActivity instanceof BaseActivity) {
            ((BaseActivity) baseActivity).startActivityWithoutAnim(intent);
        } else {
            baseActivity.startActivity(intent);
        }
    }

    /**
     * Resets the pending flag and stores the callback statically on RnAuthMiddleActivity before
     * launching it with the given parameters.
     */
    public void startAuth(Context context, HashMap<String, String> param, RNAuthCallBack callBack) {
        this.hasPendingResult = false;
        RnAuthMiddleActivity.setRnAuthCallBack(callBack);
        Intent intent = RnAuthMiddleActivity.getStartIntent(context, param);
        context.startActivity(intent);
    }

    public void setPendingResult(boolean result) {
        this.hasPendingResult = result;
    }
}
