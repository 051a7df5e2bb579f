/*
 * Immutable carrier for a failed bean's id, error code, message and reply content. The fields are
 * fixed at construction, and the getters return them exactly as passed, null included.
 */
package com.baidu.wallet.core.beans;

/**
 * A failed request whose reply carried content; posted as "ev_bean_execut_err_content".
 */
public class BeanErrContent {

    private final int beanId;
    private final int errCode;
    private final String errMsg;
    private final Object errContent;

    public BeanErrContent(int beanId, int errCode, String errMsg, Object errContent) {
        this.beanId = beanId;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errContent = errContent;
    }

    public int getBeanId() {
        return beanId;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Object getErrContent() {
        return errContent;
    }
}
