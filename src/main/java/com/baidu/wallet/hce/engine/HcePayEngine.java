/*
 * Routes pay states to the single pay screen. show sends each state to the registered handler;
 * when none is registered, it starts HcePayScreen once and queues states until addCallback
 * delivers them in order. On leaving the POS, post also checks whether the card spent its token.
 * If it did, post shows the handed-over state with the amount and sends QueryTransBean, whose
 * answer returns through the callback methods as a SHOW_PAY_RESULT state.
 */
package com.baidu.wallet.hce.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.hce.HceCardRepository;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.QueryTransBean;
import com.baidu.wallet.hce.ui.HcePayScreen;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪付的支付过程：服务与页面报来的状态码（HcePayScreen 的 1–14）交给支付半屏，半屏没开时先打开它；
 * 支付密码换来的凭证交给卡；手机离开 POS 机时卡若已用掉凭证，这笔支付已交给 POS 机，向服务端取它的结果。
 */
public final class HcePayEngine implements IBeanResponseCallback {

    private static HcePayEngine instance;

    /**
     * States waiting for a pay screen that has been started but has not registered its handler
     * yet; a non-empty queue means a start is already under way.
     */
    private final List<Message> pending = new ArrayList<Message>();
    private Handler callback;
    private Context context;

    private HcePayEngine() {
    }

    public static synchronized HcePayEngine getInstance() {
        if (instance == null) {
            instance = new HcePayEngine();
        }
        return instance;
    }

    /**
     * The pay screen's handler, or null when it closes; what waited for the screen goes to it now.
     */
    public synchronized void addCallback(Handler handler) {
        callback = handler;
        while (handler != null && !pending.isEmpty()) {
            handler.sendMessage(pending.remove(0));
        }
    }

    /**
     * A closed pay screen's handler stops taking states, unless a newer screen took its place.
     */
    public synchronized void removeCallback(Handler handler) {
        if (callback == handler) {
            callback = null;
        }
    }

    /**
     * A state for the pay screen. When the phone leaves the POS (12) after the card spent its token,
     * the screen shows the payment handed over (4) and the result is asked for.
     */
    public void post(Context ctx, Message message) {
        context = ctx.getApplicationContext();
        HceCardRepository repository = HceCardRepository.getInstance(context);
        // Only the leave-POS state asks for the spent token, and asking takes it, so a second
        // leave-POS for the same payment shows the plain state.
        String token = message.what == HcePayScreen.FAR_AWAY_POS ? repository.takeSpentToken() : null;
        if (token == null) {
            show(message);
            return;
        }
        Bundle data = new Bundle();
        // With no reader amount, getPrice is null and the bundle carries a null price.
        data.putString("price", repository.getPrice());
        Message paid = Message.obtain(null, HcePayScreen.PAY_SUCCESS);
        paid.setData(data);
        show(paid);
        QueryTransBean bean = (QueryTransBean) HcePayBeanFactory.getInstance().getBean(context,
                HcePayBeanFactory.BEAN_ID_QUERY_TRANS_BEAN, "HcePayEngine");
        // The token and the yuan amount go to the server; the answer arrives in onBeanExecSuccess
        // or onBeanExecFailure.
        bean.setTransInfo(token, repository.getPrice());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * The pay screen's answer to the pay password: with a token the card may pay.
     */
    public void onReceivedToken(boolean received) {
        // Uses the context kept by post, so a post must have come first.
        HceCardRepository.getInstance(context).useToken(received);
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String msg) {
        PayResultContent result = (PayResultContent) response;
        // The server answered the transaction query, so the payment is marked as paid before it is
        // shown.
        result.isPaySuccess = true;
        showResult(result);
    }

    @Override
    public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
        // A fresh result carries only the error message; isPaySuccess keeps its default.
        PayResultContent result = new PayResultContent();
        result.mErrorMsg = errMsg;
        showResult(result);
    }

    private void showResult(PayResultContent result) {
        Bundle data = new Bundle();
        data.putSerializable("detail", result);
        Message message = Message.obtain(null, HcePayScreen.SHOW_PAY_RESULT);
        message.setData(data);
        show(message);
    }

    /**
     * Leaving the POS with no pay screen open shows nothing; any other state opens the screen.
     */
    private synchronized void show(Message message) {
        if (callback != null) {
            callback.sendMessage(message);
        } else if (message.what != HcePayScreen.FAR_AWAY_POS) {
            // Only the first queued state starts the screen. For example, states 1 then 4 with no
            // handler start one screen, and both are delivered on addCallback.
            if (pending.isEmpty()) {
                context.startActivity(new Intent(context, HcePayScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            pending.add(message);
        }
    }
}
