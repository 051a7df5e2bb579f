/*
 * Reply models implement it; storeResponse receives a Context to save into.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;

/**
 * 接口返回的数据模型：先校验，再保存。
 */
public interface IBeanResponse {

    boolean checkResponseValidity();

    void storeResponse(Context context);
}
