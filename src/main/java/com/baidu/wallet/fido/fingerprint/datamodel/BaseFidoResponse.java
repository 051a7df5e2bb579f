/*
 * Answer type for fingerprint requests that need no fields: any parsed body passes the validity
 * check, and storing it changes nothing.
 */
package com.baidu.wallet.fido.fingerprint.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

/**
 * 指纹（FIDO）请求的应答；子类可收紧校验，不保存任何东西。
 */
public class BaseFidoResponse implements IBeanResponse {

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
