/*
 * A transfer kept as public fields that successive screens fill in. As a BeanRequestBase it is
 * identified by a fixed request id, and checkRequestValidity decides whether it holds enough to
 * send.
 */
package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

/**
 * 一笔转账：表单页填好后存入请求缓存，确认页补上通知手机号和附言，下单时整体发出。
 */
public class TransferRequest extends BeanRequestBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 to a bank card, 2 to a wallet account. */
    public int mTransferType;
    /** The card number, or the wallet account (phone or email). */
    public String mAccount;
    public String mPayeeName;
    public String mTrueName;
    public String mPayeeBankName;
    public String mPayeeBankCode;
    public String mIconShow;
    /** The history entry a payee was picked from; its card number may come masked. */
    public String mIdTpl;
    /** Yuan with two decimals. */
    public String mPayAmount;
    public String mCosttimeDesp;
    public String mPayeeMobile;
    public String mPayeeReason;
    public String mPayee_type;
    public boolean mIsUnregesterPhone;
    /** The payee's phone as shown (masked) and as sent back. */
    public String mSuggetNotifyPayeeMobileShow;
    public String mSuggetNotifyPayeeMobileBack;

    @Override
    public String getRequestId() {
        // The id never changes, so every screen that asks for the transfer request uses the same
        // key.
        return "request_id_transfer";
    }

    @Override
    public boolean checkRequestValidity() {
        // Only the account and the amount are required. TextUtils.isEmpty treats null and an empty
        // string alike, so a request missing either one fails. The payee name, mobile and reason
        // may stay empty.
        return !TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPayAmount);
    }
}
