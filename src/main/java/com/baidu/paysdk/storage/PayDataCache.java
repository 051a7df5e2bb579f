/*
 * Keeps one process-wide copy of the current cashier content and answers the pages' questions
 * about it. DirectPayContentResponse.storeResponse fills it through setPayResponse. The getters
 * then read user, merchant and card data, with defaults such as "0", "" or null when nothing is
 * stored. Questions about the amount and the chosen card go instead to the PayRequest cached under
 * key_pay_request, so they reflect the order being paid.
 */
package com.baidu.paysdk.storage;

import android.text.TextUtils;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

/**
 * 支付 SDK 当前的收银台内容（用户、商户、已绑卡），各页面共用一份。
 */
public final class PayDataCache {

    /** Five bound cards is the most a user may have. */
    private static final int MAX_BOND_CARDS = 5;

    /**
     * Created lazily by getInstance and then kept for as long as the class is loaded.
     */
    private static PayDataCache instance;

    private DirectPayContentResponse payResponse;
    private String cashBackDesc;
    private TransferAccountConfigResponse transferAccountConfig;
    /**
     * Set when the user leaves a wallet home page.
     */
    private boolean mPpHome;

    /**
     * Two values handed back together.
     */
    public static class Pair {
        public Object first;
        public Object second;

        public Pair(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }

    private PayDataCache() {
    }

    /**
     * Synchronized so that two threads asking at the same moment can't each create an instance.
     */
    public static synchronized PayDataCache getInstance() {
        if (instance == null) {
            instance = new PayDataCache();
        }
        return instance;
    }

    public void setmPpHome(boolean ppHome) {
        mPpHome = ppHome;
    }

    public void setTransferAccountConfig(TransferAccountConfigResponse config) {
        transferAccountConfig = config;
    }

    public DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    public void setPayResponse(DirectPayContentResponse response) {
        payResponse = response;
    }

    /**
     * Every user getter goes through this, so a missing response and a missing user both give
     * null.
     */
    private DirectPayContentResponse.User user() {
        return payResponse == null ? null : payResponse.user;
    }

    public boolean hasMobilePwd() {
        return user() != null && user().hasMobilePwd();
    }

    /**
     * The user has just set a pay password.
     */
    public void setHasPwd() {
        if (user() != null) {
            user().has_mobile_pwd = "1";
        }
    }

    public String getCanBalance() {
        // Defaults to "0" only when the user or the account is missing; an account that came back
        // without can_amount still gives null.
        return user() == null || user().account == null ? "0" : user().account.can_amount;
    }

    public String getTotalScore() {
        return user() == null || user().score == null ? "0" : user().score.score_num;
    }

    public String getUserName() {
        return user() == null ? null : user().true_name;
    }

    /**
     * The real name with all but its last character masked, e.g. "*三".
     */
    public String getFormatUserName() {
        String name = getUserName();
        // Keeps only the last character; for example a one-character name gives "*" followed by
        // that same character, and a null or empty name gives "".
        return TextUtils.isEmpty(name) ? "" : "*" + name.substring(name.length() - 1);
    }

    public String getUserId() {
        return user() == null ? null : user().certificate_code;
    }

    public String getSpName() {
        return payResponse == null ? "" : payResponse.getSpName();
    }

    public String getSellerUserId() {
        return payResponse.sp.seller_user_id;
    }

    /**
     * What the current order still needs paid, in fen.
     */
    public String getInsideTransOrder() {
        PayRequest request = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        // Null when no pay request is cached; otherwise the amount comes from the cached
        // PayRequest.
        return request == null ? null : request.getNeedToPayAmount();
    }

    public CardData.BondCard[] getBondCards() {
        return payResponse == null ? null : payResponse.getBondCards();
    }

    public boolean enableAddBondCards() {
        // Adding is allowed when no content is stored; otherwise 4 bound cards still allow it and
        // 5 do not.
        return payResponse == null || payResponse.getBondCards().length < MAX_BOND_CARDS;
    }

    /**
     * True when the chosen split pays with a bound card rather than with balance alone.
     */
    public boolean isUseCardOneKeyPay() {
        PayRequest request = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        PayRequest.PayPrice price = request == null ? null : request.getPayPrice();
        // False when no request or no price is cached, or when no card index is chosen.
        return price != null && price.bankCardSelectedIdx != PayRequest.CARD_NOT_SELECTED;
    }

    public void setCashBackDesc(String desc) {
        cashBackDesc = desc;
    }

    public String getCashBackDesc() {
        return cashBackDesc;
    }

    public String getDetainmentDesc() {
        return payResponse == null ? null : payResponse.pay.detainment_desc;
    }
}
