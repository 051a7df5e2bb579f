/*
 * Success brings the parsed response, and failure brings an error code and message.
 */
package com.baidu.apollon.beans;

/**
 * 请求结果回调，在请求线程上调用。
 */
public interface IBeanResponseCallback {

    void onBeanExecSuccess(int beanId, Object response, String msg);

    void onBeanExecFailure(int beanId, int errCode, String errMsg);
}
