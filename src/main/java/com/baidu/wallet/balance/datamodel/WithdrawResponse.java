/*
 * Carries a withdrawal reply's cash amount, estimate message and pay number; it accepts every
 * reply and stores nothing.
 */
package com.baidu.wallet.balance.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

public class WithdrawResponse implements IBeanResponse {
    public String cash_amount;
    public String estimated_msg;
    public String pay_no;

    public boolean checkResponseValidity() {
        return true;
    }

    public void storeResponse(Context context) {
    }
}
