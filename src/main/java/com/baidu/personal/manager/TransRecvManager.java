/*
 * Singleton holding at most one receive listener. registerListener stores it and opens the SMS
 * screen, and notifyReceived hands the success to it once and then clears it. unregisterListener
 * removes it only if it is still the one stored.
 */
package com.baidu.personal.manager;

import android.content.Context;
import android.content.Intent;

import com.baidu.personal.ui.TransferRecvSmsActivity;

/**
 * 收款：为缓存中的收款请求（request_id_tranfer_recv）打开短信验证，收款成功时告诉登记的监听者。
 */
public final class TransRecvManager {

    /**
     * Told once the money of the receive has come in.
     */
    public interface RecvListener {
        void onReceived();
    }

    private static TransRecvManager instance;

    private RecvListener listener;

    private TransRecvManager() {
    }

    public static synchronized TransRecvManager getInstance() {
        if (instance == null) {
            instance = new TransRecvManager();
        }
        return instance;
    }

    /**
     * A new register replaces any earlier listener, which is then never told.
     */
    public void registerListener(Context context, RecvListener recvListener) {
        listener = recvListener;
        context.startActivity(new Intent(context, TransferRecvSmsActivity.class));
    }

    public void unregisterListener(Context context, RecvListener recvListener) {
        if (listener == recvListener) {
            listener = null;
        }
    }

    /**
     * The receive under way succeeded.
     */
    public void notifyReceived() {
        // Cleared before calling, so a second notify does nothing and the listener may register
        // again from inside onReceived.
        RecvListener received = listener;
        listener = null;
        if (received != null) {
            received.onReceived();
        }
    }
}
