/*
 * Holds the withdraw reply; it always reports valid and stores nothing, and
 * WithdrawPwdCheckActivity reads only estimated_msg.
 */
package com.baidu.balance.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

public class WithdrawResponse implements IBeanResponse {
    public String estimated_msg;
    public String pay_no;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
