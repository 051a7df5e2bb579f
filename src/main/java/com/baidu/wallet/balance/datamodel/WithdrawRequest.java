/*
 * Holds a withdrawal's amount, the chosen bound card and the real name for a request. The request
 * is valid only when the amount is non-empty and a card is selected.
 */
package com.baidu.wallet.balance.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

public class WithdrawRequest extends BeanRequestBase implements Serializable {
    private static final long serialVersionUID = 7746294089503922286L;
    public String mAmount;
    public CardData.BondCard mSelectedCard;
    public String mTrueName;

    public boolean checkRequestValidity() {
        if (TextUtils.isEmpty(this.mAmount) || this.mSelectedCard == null) {
            return false;
        }
        return true;
    }

    /**
     * Marks the request as belonging to the pay SDK each time its id is read, then returns a fixed
     * id.
     */
    public String getRequestId() {
        setBelongPaySdk();
        return "request_id_withdraw";
    }
}
