/*
 * Host card emulation service that answers contactless reader APDUs through the CPS payment
 * runtime. processCommandApdu checks each command's length, buffers a fragment that fails the
 * check and joins it with the next one. processCommand then requires a logged-in wallet, picks a
 * payment card, starts one contactless transaction and forwards commands to it, reporting each
 * state to the UI through HceCardRepository. The chosen card and transaction are static, so
 * clearPayState and clearPaymentCard, both called on deactivation, reset them for the next tap.
 * Commands reaching the transaction are synchronized on it.
 */
package com.baidu.wallet.hce;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.hce.ui.HcePayScreen;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BaiduWalletHceService extends HostApduService {

    public BaiduWalletHceService() {
        super();
        LogUtil.i("BaiduWalletHceService", "BaiduWalletHceService is created");
    }

    /**
     * Holds the single fragment that failed validation until the next command arrives; it is
     * cleared after the join attempt.
     */
    private byte[] pendingApdu = null;

    /**
     * Static and shared by every instance of the service. Once set, later commands in the same tap
     * reuse these until the clear methods reset them.
     */
    public static CPSPaymentCard paymentCardToUse = null;
    public static CPSPaymentTransaction currentTransaction = null;

    /**
     * Created on the first processed command. If creation gives null, it is retried on the next
     * command.
     */
    private CPSClient cpsClient = null;

	// first parameter means the code
    private void showError(int code) {
        if (code == ERROR_NO_CARD) {
            QueryAndOpenResponse result = HceCardManager.getInstance()
                    .getCachedResponse();
            if (null != result && !TextUtils.isEmpty(result.acquirer_card_no)) {
                HceCardRepository.getInstance(this).openCard(
                        result.acquirer_card_no);
            } else {
                HceCardRepository.getInstance(this).reportState(this, HcePayScreen.SHOW_NOT_OPEN);
            }
        } else if (code == ERROR_CARD_INACTIVATED) {
            QueryAndOpenResponse result = HceCardManager.getInstance()
                    .getCachedResponse();
            if (null != result) {
                HceCardRepository.getInstance(this).openCard(
                        result.acquirer_card_no);
            } else {
                HceCardRepository.getInstance(this).openCard("");
            }
        } else if (code == ERROR_NO_TOKEN) {
            HceCardRepository.getInstance(this).reportState(this, HcePayScreen.SHOW_NO_TOKEN);
        } else {
            HceCardRepository.getInstance(this).reportState(this, HcePayScreen.SHOW_GEN_ERROR);
        }
    }

    /**
     * Only ERROR_NO_CARD, ERROR_CARD_INACTIVATED and ERROR_NO_TOKEN get their own branch in
     * showError; the other three codes fall into the generic-error branch.
     */
    public final int ERROR_NOT_INITIALIZED = 0;
    public final int ERROR_NO_CARD = 1;
    public final int ERROR_NO_TRANSACTION = 2;
    public final int ERROR_NO_TOKEN = 3;
    public final int ERROR_CARD_INACTIVATED = 4; 
    public final int ERROR_RUNTIME_EXCEPTION = 5;

    /**
     * Byte 4 is read as the data length Lc. The APDU passes if its total length is the 5-byte
     * header plus Lc, or one more for a trailing Le byte; for example apdu[4]=3 accepts lengths 8
     * or 9. Java bytes are signed, so a length byte above 0x7F gives a negative count and the
     * check fails.
     */
    private boolean isValidApdu(byte[] apdu) {
        if (null != apdu
                && apdu.length >= 5
                && (apdu.length == apdu[4] + 5 || apdu.length == apdu[4] + 6))
            return true;
        return false;
    }

    /**
     * Returns the response APDU, or null when the command goes unanswered: not logged in, no card,
     * card not ready, a runtime failure, or the header step holding the command back.
     */
    private byte[] processCommand(byte[] apdu) {
        byte[] ret = null;

        // 如果当前没有登录，支付失败
        if (!BaiduWallet.getInstance().isLogin()) {
            HceCardRepository.getInstance(this).reportState(this, HcePayScreen.SHOW_NOT_LOGIN);
            return ret;
        }

        // Reported before any card work, so every command from a logged-in user shows progress in
        // the UI.
        HceCardRepository.getInstance(this).reportState(this, HcePayScreen.WAITING);

        // try to use CPS runtime to handle the apdu
        if (null == cpsClient) {
            cpsClient = HceCardRepository.getInstance(this).createCpsClient();
        }
        if (null != cpsClient && cpsClient.isInitialized()) {
            // A card and a transaction are chosen only once per tap. While currentTransaction is
            // set, this block is skipped and commands go straight to it.
            if (null == currentTransaction) {
                // try to a card to pay
                if (null == paymentCardToUse) {
                    paymentCardToUse = cpsClient.bDZ();
                    if (null == paymentCardToUse) {
                        // try to get the first card
                        List<? extends CPSPaymentCard> cps_cards = cpsClient
                                .bDX();
                        // With an empty list, paymentCardToUse stays null and the no-card error
                        // follows.
                        if (cps_cards.size() > 0) {
                            // found a card
                            LogUtil.i("BaiduWalletHceService",
                                    "no default card, use index of 0 instead");
                            // After the first listed card is passed to the client, the current
                            // card is read again. If that is still null, the listed card is used
                            // directly.
                            cpsClient.a(cps_cards.get(0));
                            paymentCardToUse = cpsClient.bDZ();
                            if (null == paymentCardToUse) {
                                paymentCardToUse = cps_cards.get(0);
                            }
                        }
                    }
                }

                if (null == paymentCardToUse) {
                    // report error, no card matched
                    LogUtil.i("BaiduWalletHceService", "no card can use to pay");
                    showError(ERROR_NO_CARD);
                    return ret;
                } else {
                    try {
                        // Only a card in state READY can start a transaction. Otherwise the
                        // inactivated path tries to open the cached card.
                        if (paymentCardToUse.bEc() != CPSPaymentCard.CardState.READY) {
                            // card inactivated
                            LogUtil.i("BaiduWalletHceService", "card inactived");

                            showError(ERROR_CARD_INACTIVATED);

                            return ret;
                        }
                        // Stored statically, so later APDUs in the same tap reuse this
                        // transaction.
                        currentTransaction = paymentCardToUse
                                .a(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);
                    } catch (Throwable ex) {
                        LogUtil.i("BaiduWalletHceService",
                                "catch Throwable:" + ex.getStackTrace());
                        showError(ERROR_RUNTIME_EXCEPTION);
                        return ret;
                    }
                }
            }

            if (null != currentTransaction) {
                // Locks on the transaction, which clearPayState also locks, so a reset cannot run
                // in the middle of a command.
                synchronized (currentTransaction) {
                    if (handleCommandHeader(apdu)) {// process transaction
                        ret = currentTransaction.processCommandApdu(apdu);
                    }
                }
            } else {
                LogUtil.i("BaiduWalletHceService",
                        "currentTransaction is null");
                showError(ERROR_NO_TRANSACTION);
            }
        } else {
            LogUtil.i("BaiduWalletHceService", "cpsClient is uninitialized");
            // report error
            showError(ERROR_NOT_INITIALIZED);
        }
        return ret;
    }

    /* 0x80A8: Ask Transaction Data */
    private boolean handleCommandHeader(byte[] apdu) {
        boolean ret = false;
        if (null != apdu && apdu.length >= 2) {
            // The boxed copies are compared with Byte.equals and compareTo, which use signed
            // values, so (byte)0x80 matches -128.
            Byte[] apduBytes = new Byte[apdu.length];
            for (int i = 0; i < apdu.length; i++)
            	apduBytes[i] = apdu[i];
            
            Byte baseZero = new Byte((byte) 0x80);
            Byte baseA8 = new Byte((byte) 0xA8);
            if (apduBytes[0].equals(baseZero)
                    && apduBytes[1].compareTo(baseA8) == 0
                    && apdu.length >= 11 + 6) {
                byte[] cardNumberAndSeqNumberBytes = new byte[6];
                System.arraycopy(apdu, 11, cardNumberAndSeqNumberBytes, 0, 6);
                String cardAndSeqNumber = HceSupportChecker
                        .toHex(cardNumberAndSeqNumberBytes);
                HceCardRepository.getInstance(this).saveCardInfo(
                        cardAndSeqNumber);
                if (!TextUtils.isEmpty(cardAndSeqNumber)
                        && HceCardRepository.getInstance(this)
                                .isPriceAvailable()) {
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("price", HceCardRepository.getInstance(this)
                            .getPrice());
                    message.setData(bundle);
                    message.what = HcePayScreen.CHECK_PWD;
                    HceCardRepository.getInstance(this).postMessage(this, message);
                    // When a price is available, the price is posted as CHECK_PWD and the command
                    // is not forwarded, so processCommand returns null.
                    return false;// we will break when detected card number
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * When a transaction exists, it receives APPLICATION_ABORT if its state is STARTED, and is
     * then dropped so the next command starts a new one.
     */
    public static void clearPayState() {
        if (null != currentTransaction) {
            synchronized (currentTransaction) {
                if (currentTransaction.bEd() == CPSPaymentTransaction.TransactionState.STARTED) {
                    currentTransaction
                            .a(CPSPaymentTransaction.AbortReason.APPLICATION_ABORT);
                    LogUtil.i("BaiduWalletHceService", "abortPaymentTransaction");
                }
                currentTransaction = null;
                LogUtil.i("BaiduWalletHceService", "clearPayState");
            }
        }
    }
    
    /**
     * Dropping the card makes the next tap select a card from the client again.
     */
    public static void clearPaymentCard() {
        paymentCardToUse = null;
        LogUtil.i("BaiduWalletHceService", "clearPaymentCard");
    }
    
    @Override
    public void onDeactivated(int arg0) {
        clearPayState();
        clearPaymentCard();
        HceCardRepository.getInstance(this).reportState(this, HcePayScreen.FAR_AWAY_POS);
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        LogUtil.i("BaiduWalletHceService","commandApdu = " + HceSupportChecker.toHex(commandApdu));
        // An empty array is the answer when a fragment is only buffered or a join fails.
        // processCommand may replace it with null.
        byte[] ret = new byte[0];
        if (isValidApdu(commandApdu)) {
            ret = processCommand(commandApdu);
        } else {
            // Fragments are joined in pairs only. A second invalid piece is concatenated with the
            // buffered one and processed if the result passes, and the buffer is cleared either
            // way.
            if (null == pendingApdu) {
                pendingApdu = commandApdu;
            } else {
                byte[] combinedApdu = HceSupportChecker.concat(pendingApdu,
                        commandApdu);
                if (isValidApdu(combinedApdu)) {
                    ret = processCommand(combinedApdu);
                }
                pendingApdu = null;
            }
        }
        // Logs "0" only for a null result. An empty array from buffering still counts as "1".
        PayStatisticsUtil.onEvent(this, StatServiceEvent.EVENT_QUICK_PASS_NEAR_POS,
                ret == null ? "0" : "1");
        if (ret != null)
            LogUtil.i("BaiduWalletHceService", "ret = " + HceSupportChecker.toHex(ret));
        return ret;
    }
}
