package com.baidu.wallet.base.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.PwdCheckActivity;
import com.baidu.paysdk.ui.PwdSetActivity;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.rnauth.beans.RNAuthBean;

/**
 * 支付密码：校验、设置、找回（凭已绑卡与短信验证码重设），各自打开对应的页面并回调调用方。
 */
public final class PasswordController {

    private static PasswordController instance;

    private IPwdListener checkListener;
    private SetPwdWithNoStoreCallback setPwdCallback;
    private IWalletListener forgetListener;
    private BaiduPay.IBindCardCallback setByUserCallback;

    /**
     * The outcome of a password check; the password on success.
     */
    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * The outcome of setting a password that the caller sends on with its own request.
     */
    public interface SetPwdWithNoStoreCallback {
        void onSetPwdSuccess(String pwd);

        void onSetPwdCancel();

        void onSetPwdFailed(String failedMsg);
    }

    private PasswordController() {
    }

    public static synchronized PasswordController getPassWordInstance() {
        if (instance == null) {
            instance = new PasswordController();
        }
        return instance;
    }

    /**
     * Asks for the payment password and checks it with the server; from names the flow asking.
     */
    public void checkPwd(Context context, String from, IPwdListener listener) {
        String mobilePwd = "from_b_sao_c_type".equals(from) ? mobilePrefs(context).getString("pwd", null) : null;
        if (mobilePwd != null) {
            listener.onSucceed(SafePay.getInstance().localDecryptProxy(mobilePwd));
            return;
        }
        checkListener = listener;
        context.startActivity(new Intent(context, PwdCheckActivity.class).putExtra("from", from));
    }

    public void checkPwd(Context context, IPwdListener listener) {
        checkPwd(context, null, listener);
    }

    private SharedPreferences mobilePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("wallet_mobile_pwd", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the pay code's checked password on this phone: the pay code's later checks
     * (from_b_sao_c_type) pass with it without asking.
     */
    public void setMobilePassword(Context context, String pwd) {
        mobilePrefs(context).edit().putString("pwd", SafePay.getInstance().localEncryptProxy(pwd)).apply();
    }

    /**
     * Forgets the kept password, so the pay code asks again.
     */
    public void removeMobilePassWord(Context context) {
        mobilePrefs(context).edit().remove("pwd").apply();
    }

    public void clearCheckPwdListener() {
        checkListener = null;
    }

    /**
     * A user without a password sets one by proving a bound card, on the reset's screens worded for
     * a first password; the callback hears it done, with the new password cached as the pay SDK's
     * password request.
     */
    public void setPasswdByUser(Context context, BaiduPay.IBindCardCallback callback) {
        setByUserCallback = callback;
        provePwd(context, true, new IWalletListener() {
            @Override
            public void onResult(Object pwd) {
                PwdRequest request = new PwdRequest();
                request.mPayPass = (String) pwd;
                BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
                BaiduPay.IBindCardCallback done = setByUserCallback;
                setByUserCallback = null;
                if (done != null) {
                    done.onChangeSucceed("");
                }
            }
        });
    }

    public void clearBindCardCallback() {
        setByUserCallback = null;
    }

    /**
     * Asks for a new password twice. Unless a reset is under way (which stores it itself), the
     * password goes back to the caller unsaved.
     */
    public void setPwd(Context context, boolean isStore, SetPwdWithNoStoreCallback callback) {
        setPwdCallback = callback;
        context.startActivity(new Intent(context, PwdSetActivity.class));
    }

    /**
     * Sets the first password in real-name verification: asked twice, then stored by the server for
     * the verified account. The listener hears the password, or the failure (2: the user left).
     */
    public void setPwdByRNAuth(final BaseActivity activity, final IPwdListener listener) {
        setPwd(activity, false, new SetPwdWithNoStoreCallback() {
            @Override
            public void onSetPwdSuccess(final String pwd) {
                GlobalUtils.safeShowDialog(activity, BaseActivity.DIALOG_WAIT_S0, "");
                final Handler main = new Handler(Looper.getMainLooper());
                RNAuthBean bean = new RNAuthBean(activity, RNAuthBean.BEAN_ID_SET_PWD, "/rnauth/pwd", null)
                        .put("pay_pass", SafePay.getInstance().encryptProxy(pwd));
                bean.setResponseCallback(new IBeanResponseCallback() {
                    @Override
                    public void onBeanExecSuccess(int beanId, Object response, String msg) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalUtils.safeDismissDialog(activity, BaseActivity.DIALOG_WAIT_S0);
                                listener.onSucceed(pwd);
                            }
                        });
                    }

                    @Override
                    public void onBeanExecFailure(int beanId, final int errorCode, final String msg) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalUtils.safeDismissDialog(activity, BaseActivity.DIALOG_WAIT_S0);
                                GlobalUtils.toast(activity, msg);
                                listener.onFail(errorCode, msg);
                            }
                        });
                    }
                });
                bean.execBean();
            }

            @Override
            public void onSetPwdCancel() {
                listener.onFail(2, "");
            }

            @Override
            public void onSetPwdFailed(String failedMsg) {
                listener.onFail(-1, failedMsg);
            }
        });
    }

    /**
     * Resets a forgotten password: the user proves a bound card (number, holder, SMS code) and sets
     * a new one; the listener hears when it is done.
     */
    public void fogetPasswd(Context context, IWalletListener listener) {
        provePwd(context, false, listener);
    }

    private void provePwd(Context context, boolean first, IWalletListener listener) {
        forgetListener = listener;
        BindFastRequest request = new BindFastRequest();
        request.mBindFrom = 3;
        request.needSetPwd = first;
        CardData.BondCard[] cards = PayDataCache.getInstance().getBondCards();
        request.mBondCard = cards == null || cards.length == 0 ? null : cards[0];
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        context.startActivity(new Intent(context, BindCardNoActivity.class));
    }

    /**
     * True while the bind screens prove a card to reset the password.
     */
    public boolean isForgetting() {
        BindFastRequest request = (BindFastRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_bind_card_request");
        return request != null && request.mBindFrom == 3;
    }

    /**
     * From the check page: the password it checked, or null when the user left.
     */
    public void onPwdChecked(String pwd) {
        IPwdListener listener = checkListener;
        checkListener = null;
        if (listener != null && pwd != null) {
            listener.onSucceed(pwd);
        } else if (listener != null) {
            listener.onFail(2, "");
        }
    }

    /**
     * From the set page: the new password, or null when the user left. A finished reset closes the
     * bind screens it used.
     */
    public void onPwdSet(String pwd) {
        if (isForgetting() && pwd != null) {
            IWalletListener listener = forgetListener;
            forgetListener = null;
            BeanRequestCache.getInstance().removeBeanRequestFromCache("key_bind_card_request");
            PayController.finishBindScreens();
            if (listener != null) {
                listener.onResult(pwd);
            }
            return;
        }
        SetPwdWithNoStoreCallback callback = setPwdCallback;
        setPwdCallback = null;
        if (callback != null && pwd != null) {
            callback.onSetPwdSuccess(pwd);
        } else if (callback != null) {
            callback.onSetPwdCancel();
        }
    }
}
