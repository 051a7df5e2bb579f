/*
 * Holds one page of balance income and spending entries returned by a wallet request, with the
 * total count for paging. Every reply is accepted as valid and nothing from it is stored.
 */
package com.baidu.balance.datamodel;

import android.content.Context;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.IBeanResponse;

/**
 * 一页余额收支记录和记录总数。
 */
public class BalanceTransResponse implements IBeanResponse {
    public AccountInfo[] account_info;
    public int total_count;

    /**
     * 一笔收支：金额（元，带正负号）、时间和说明。
     */
    public static class AccountInfo implements NoProguard {
        public String amount;
        public String mCreateTime;
        public String remark;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
