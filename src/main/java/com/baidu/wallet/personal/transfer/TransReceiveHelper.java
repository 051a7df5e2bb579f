/*
 * Wraps TransRecvManager's listener registration. startReceive registers the listener for the
 * context, and notifyReceiveSuccess unregisters it before opening GatheringResultActivity. Both
 * calls need the same context and listener to pair up. The helper keeps no state beyond its lazily
 * created single instance.
 */
package com.baidu.wallet.personal.transfer;

import android.content.Context;
import android.content.Intent;

import com.baidu.personal.manager.TransRecvManager;
import com.baidu.personal.ui.GatheringResultActivity;

/**
 * 收下转给自己的钱：收款请求先存入请求缓存（request_id_tranfer_recv），再由此验证短信或显示结果。
 */
public final class TransReceiveHelper {

    private static TransReceiveHelper instance;

    private TransReceiveHelper() {
    }

    public static synchronized TransReceiveHelper getInstance() {
        if (instance == null) {
            instance = new TransReceiveHelper();
        }
        return instance;
    }

    /**
     * Opens the SMS check of the receive; the listener hears when the money has come in.
     */
    public void startReceive(Context context, TransRecvManager.RecvListener listener) {
        TransRecvManager.getInstance().registerListener(context, listener);
    }

    /**
     * The receive is done: the listener hears no more of it, and its result shows.
     */
    public void notifyReceiveSuccess(Context context, TransRecvManager.RecvListener listener) {
        TransRecvManager.getInstance().unregisterListener(context, listener);
        // The intent carries no flags, so the context must be one that can start activities
        // without FLAG_ACTIVITY_NEW_TASK, such as an Activity.
        context.startActivity(new Intent(context, GatheringResultActivity.class));
    }
}
