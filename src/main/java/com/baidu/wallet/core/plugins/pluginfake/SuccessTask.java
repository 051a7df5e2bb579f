/*
 * Captures a bean's id, response and message, so they can be posted as a task and later replayed
 * unchanged through the screen's handleResponse.
 */
package com.baidu.wallet.core.plugins.pluginfake;

/**
 * Hands a bean's result to the screen on the thread that runs it.
 */
class SuccessTask implements Runnable {

    private final PluginBeanActivity activity;
    private final int beanId;
    private final Object response;
    private final String msg;

    SuccessTask(PluginBeanActivity activity, int beanId, Object response, String msg) {
        this.activity = activity;
        this.beanId = beanId;
        this.response = response;
        this.msg = msg;
    }

    @Override
    public void run() {
        activity.handleResponse(beanId, response, msg);
    }
}
