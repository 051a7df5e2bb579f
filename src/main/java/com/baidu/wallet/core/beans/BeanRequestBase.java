/*
 * Base of a request shared between pages. Subclasses give its cache id and may override the
 * validity check, which passes by default.
 */
package com.baidu.wallet.core.beans;

/**
 * A request kept in BeanRequestCache under its id while a flow runs.
 */
public abstract class BeanRequestBase {

    private boolean belongPaySdk = false;

    public abstract String getRequestId();

    public boolean checkRequestValidity() {
        return true;
    }

    /**
     * Marks the request as the pay SDK's, so clearPaySdkRequestCache drops it.
     */
    public void setBelongPaySdk() {
        // One-way: the field is private and nothing here sets it back to false.
        belongPaySdk = true;
    }

    public boolean isBelongPaySdk() {
        return belongPaySdk;
    }
}
