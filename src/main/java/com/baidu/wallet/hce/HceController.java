/*
 * A thin front for the home page. startPay hands a state to HcePayEngine, which opens the pay
 * screen if none is showing. clear forwards to HceCardRepository, which forgets the card, its
 * number and any token.
 */
package com.baidu.wallet.hce;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.baidu.wallet.hce.engine.HcePayEngine;

/**
 * 首页发起的闪付操作：先输密码再靠近 POS 机付款，关闭服务后清掉本机的卡。
 */
public final class HceController {

    private static HceController instance;

    private final Context context;

    private HceController(Context context) {
        this.context = context;
    }

    public static synchronized HceController getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's.
            instance = new HceController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the pay screen in the state given (1: the pay password first, then the phone meets the
     * POS).
     */
    public void startPay(Activity activity, int state) {
        HcePayEngine.getInstance().post(activity, Message.obtain(null, state));
    }

    public void clear() {
        HceCardRepository.getInstance(context).clear();
    }
}
