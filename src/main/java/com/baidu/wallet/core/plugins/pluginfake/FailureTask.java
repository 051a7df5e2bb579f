/*
 * Captures a failure's bean id, code and message, so they can be posted as a task and later
 * replayed unchanged through the screen's handleFailure.
 */
package com.baidu.wallet.core.plugins.pluginfake;

/**
 * Hands a bean's failure to the screen on the thread that runs it.
 */
class FailureTask implements Runnable {

    private final PluginBeanActivity activity;
    private final int beanId;
    private final int errorCode;
    private final String msg;

    FailureTask(PluginBeanActivity activity, int beanId, int errorCode, String msg) {
        this.activity = activity;
        this.beanId = beanId;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public void run() {
        activity.handleFailure(beanId, errorCode, msg);
    }
}
