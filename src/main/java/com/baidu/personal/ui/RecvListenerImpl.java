/*
 * Registered with TransRecvManager by the detail. When money arrives it reports the result back
 * first and only then sets needFinish.
 */
package com.baidu.personal.ui;

import com.baidu.personal.manager.TransRecvManager;

/**
 * The money came in: the detail closes when shown again and the list reloads.
 */
final class RecvListenerImpl implements TransRecvManager.RecvListener {

    private final TransDetailFragment fragment;

    RecvListenerImpl(TransDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceived() {
        fragment.finishWithResult();
        fragment.needFinish = true;
    }
}
