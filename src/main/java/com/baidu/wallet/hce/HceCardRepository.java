/*
 * Holds the local side of one payment: a lazily made card runtime with the card of the saved
 * number opened in it, the reader's amount, and the token the pay password bought. The token moves
 * through three steps: saveToken keeps it, useToken hands it to the card or drops it, and
 * takeSpentToken returns it once the card no longer holds it, which ends the payment. clear resets
 * all of this, and the next createCpsClient starts with no card.
 */
package com.baidu.wallet.hce;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.hce.engine.HcePayEngine;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

import java.util.List;

/**
 * 闪付卡在本机的部分：卡运行时（CPS 客户端）和其中按服务端开通的卡号打开的卡、读卡器要付的金额、
 * 支付密码换来的一次性支付凭证。服务与页面的状态码经它交给 HcePayEngine。
 */
public final class HceCardRepository {

    private static final String PREFS = "hce_sp_file_name";
    private static HceCardRepository instance;

    private final Context context;
    private CPSClient client;
    /**
     * The amount authorised of the reader's last GET PROCESSING OPTIONS: 12 BCD digits in fen.
     */
    private String price;
    /**
     * The token the pay password got for the next payment, until the card spends it.
     */
    private String token;

    private HceCardRepository(Context context) {
        this.context = context;
    }

    public static synchronized HceCardRepository getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so the singleton never holds on to an activity.
            instance = new HceCardRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The card runtime, holding the card of the saved number.
     */
    public synchronized CPSClient createCpsClient() {
        if (client == null) {
            // The field is set before openCard runs, so openCard's own call to createCpsClient
            // gets this client instead of building another; the lock is simply re-entered on the
            // same thread.
            client = new CPSClient();
            openCard((String) SharedPreferencesUtils.getParam(context, PREFS, "card_no", ""));
        }
        return client;
    }

    /**
     * Opens the card of that number in the card runtime; no number opens nothing.
     */
    public void openCard(String cardNo) {
        if (!TextUtils.isEmpty(cardNo)) {
            createCpsClient().addCard(cardNo);
        }
    }

    public void saveCardNo(String cardNo) {
        SharedPreferencesUtils.setParam(context, PREFS, "card_no", cardNo);
        openCard(cardNo);
    }

    public void reportState(Context caller, int state) {
        postMessage(caller, Message.obtain(null, state));
    }

    public void postMessage(Context caller, Message message) {
        HcePayEngine.getInstance().post(caller, message);
    }

    /**
     * Keeps the reader's amount; what is not 12 BCD digits is no amount.
     */
    public void saveCardInfo(String amount) {
        // The amount must be non-null. For example, "000000001250" is kept, while "12.50" or an
        // 11-digit string clears the amount.
        price = amount.matches("\\d{12}") ? amount : null;
    }

    /**
     * True while the reader has asked an amount that no pay password has answered yet.
     */
    public boolean isPriceAvailable() {
        return price != null && token == null;
    }

    /**
     * The reader's amount in yuan, e.g. "12.50", or null.
     */
    public String getPrice() {
        // The 12 digits are parsed as a long, which drops the leading zeros: "000000001250"
        // becomes "1250" fen before fen2Yuan.
        return price == null ? null : StringUtils.fen2Yuan(String.valueOf(Long.parseLong(price)));
    }

    public void saveToken(String token) {
        this.token = token;
    }

    /**
     * After the pay password: the token goes to the card when one was received, else it is dropped.
     */
    public void useToken(boolean received) {
        CPSPaymentCard card = card();
        // With no card in the runtime, the token is dropped even when it was received, so no token
        // stays waiting for a card.
        if (received && card != null) {
            card.setToken(token);
        } else {
            token = null;
        }
    }

    /**
     * The token the card has spent on a payment since it got it, or null; taking it ends that payment.
     */
    public String takeSpentToken() {
        CPSPaymentCard card = card();
        // The card held the token after useToken. Once hasToken turns false while the repository
        // still keeps the token, the card has spent it.
        String spent = token != null && card != null && !card.hasToken() ? token : null;
        if (spent != null) {
            token = null;
        }
        return spent;
    }

    /**
     * Forgets the card, its number and any token, as after closing the service.
     */
    public synchronized void clear() {
        // The saved number becomes empty, so the next createCpsClient builds a new client and
        // opens no card.
        SharedPreferencesUtils.setParam(context, PREFS, "card_no", "");
        client = null;
        price = null;
        token = null;
    }

    private CPSPaymentCard card() {
        // Only the first card of the runtime is used; an empty list means there is no card.
        List<? extends CPSPaymentCard> cards = createCpsClient().bDX();
        return cards.isEmpty() ? null : cards.get(0);
    }
}
