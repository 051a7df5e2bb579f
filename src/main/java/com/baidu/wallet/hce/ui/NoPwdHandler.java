/*
 * Once the pay password passes, it gets the close-service bean from HcePayBeanFactory, stores it
 * on the activity, makes the activity its callback and sends it. A failed check does nothing.
 */
package com.baidu.wallet.hce.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.HceServiceBean;

/**
 * 关闭闪付前的支付密码校验：通过后请求关闭服务。
 */
class NoPwdHandler implements PasswordController.IPwdListener {

    private final HCEPayMainActivity activity;

    NoPwdHandler(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(String pwd) {
        activity.hceBean = (HceServiceBean) HcePayBeanFactory.getInstance().getBean(activity,
                HcePayBeanFactory.BEAN_ID_CLOSE_HCE_BEAN, "HCEPayMainActivity");
        // The callback is set before execBean so that the activity receives the close result.
        activity.hceBean.setResponseCallback(activity);
        activity.hceBean.execBean();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
