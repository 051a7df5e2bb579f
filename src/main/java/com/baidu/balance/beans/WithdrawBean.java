/*
 * Builds the withdrawal parameters from two cached objects: the withdraw request and the password
 * request. The bean itself holds no state.
 */
package com.baidu.balance.beans;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.balance.datamodel.WithdrawResponse;
import com.baidu.paysdk.beans.PayBaseBean;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.balance.datamodel.WithdrawRequest;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.List;

/**
 * 提现（3）：把缓存的提现请求（金额、银行卡、实名）连同支付密码发出，金额以分为单位。
 */
public class WithdrawBean extends PayBaseBean<WithdrawResponse> {

    public WithdrawBean(Context context) {
        super(context, BalanceBeanFactory.BEAN_ID_WIDTHDRAW, "/balance/withdraw", WithdrawResponse.class);
    }

    @Override
    protected void addParams(List<RestNameValuePair> params) {
        // Both cache entries must exist when the parameters are built; a missing one fails with
        // NullPointerException here or on the password line.
        WithdrawRequest request = cached("request_id_withdraw");
        // mAmount holds yuan as typed, and yuan2Fen turns it into the fen value that is sent.
        params.add(new RestNameValuePair("amount", StringUtils.yuan2Fen(request.mAmount)));
        // Only the card number passes through encryptProxy; amount and true_name are sent as
        // given.
        params.add(new RestNameValuePair("card_no", SafePay.getInstance().encryptProxy(request.mSelectedCard.account_no)));
        params.add(new RestNameValuePair("true_name", request.mTrueName));
        // The password parameters are appended last, after amount, card_no and true_name.
        PayBaseBean.<PwdRequest>cached("key_pwd_request").addParams(params);
    }
}
