/*
 * Turns bean callbacks, which may arrive on any thread, into main-thread calls. A success reaches
 * the subclass's handleResponse. A failure goes through onBeanExecFailureWithErrContent and, by
 * default, on to handleFailure's toasts, logout or no-network dialog. Subclasses must supply
 * handleResponse and may override either failure step.
 */
package com.baidu.wallet.core.beans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.ui.widget.IdentifyCodeGetFailDialog;

/**
 * 发起请求的页面基类。请求结果回到主线程后交给 handleResponse / handleFailure。
 */
public abstract class BeanActivity extends BaseActivity implements IBeanResponseCallback {

    /**
     * Set to this in onCreate and null before it.
     */
    protected Activity mAct;

    /**
     * Bound to the main looper, so queued results run on the UI thread whatever thread the bean
     * answered on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
    }

    public abstract void handleResponse(int beanId, Object response, String msg);

    /**
     * 23: the help on an SMS code that doesn't come.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return id == 23 ? new IdentifyCodeGetFailDialog(this) : super.onCreateDialog(id);
    }

    /**
     * 5003 asks to log in again and logs out; -2, -3 and -4 show the generic failure; -8 opens the
     * no-network dialog; any other code shows its message, or the generic failure without one.
     */
    public void handleFailure(int beanId, int errorCode, String msg) {
        // msg is read only in the last branch, and no branch reads beanId.
        if (errorCode == 5003) {
            GlobalUtils.toast(this, ResUtils.getString(this, "wallet_base_please_login"));
            AccountManager.getInstance(this).logout();
        } else if (errorCode == -2 || errorCode == -3 || errorCode == -4) {
            GlobalUtils.toast(this, ResUtils.getString(this, "fp_get_data_fail"));
        } else if (errorCode == -8) {
            GlobalUtils.safeShowDialog(this, DIALOG_NO_NETWORK, "");
        } else {
            // For example, code 1001 with an empty msg toasts fp_get_data_fail, while code 1001
            // with "Card expired" toasts that text.
            GlobalUtils.toast(this, TextUtils.isEmpty(msg) ? ResUtils.getString(this, "fp_get_data_fail") : msg);
        }
    }

    /**
     * A failure together with the reply's error content (null when there is none).
     */
    protected void onBeanExecFailureWithErrContent(int beanId, int errorCode, String msg, Object errContent) {
        // Overriding here sees errContent; overriding handleFailure alone does not.
        handleFailure(beanId, errorCode, msg);
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String msg) {
        // Posted even from the main thread, so handleResponse always runs later from the queue,
        // never inside the caller's stack.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(beanId, response, msg);
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errorCode, final String msg) {
        // Logged on the bean's thread before the hand-off.
        LogUtil.i("BeanActivity", "onBeanExecFailure. bean id = " + beanId + ", err code = " + errorCode
                + ", err msg = " + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This path has no reply content, so errContent is always null here.
                onBeanExecFailureWithErrContent(beanId, errorCode, msg, null);
            }
        });
    }

    /**
     * Like initActionBar; the pay SDK's pages.
     */
    public void initActionBarExt(String titleName) {
        initActionBar(titleName);
    }

    /**
     * The statistics value for leaving a payment: the reason the page showed.
     */
    protected String getCancelPayEventValue(String message) {
        // Returns the message unchanged unless a subclass maps it to another value.
        return message;
    }

    /**
     * Like initActionBar; the home's title bar.
     */
    public void initHomeActionBar(String titleName) {
        initActionBar(titleName);
    }
}
