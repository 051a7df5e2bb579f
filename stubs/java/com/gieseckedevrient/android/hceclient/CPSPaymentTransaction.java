package com.gieseckedevrient.android.hceclient;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for a contactless transaction of the card runtime, which can't be had. It answers a
 * reader's commands: SELECT of the payment directory (2PAY.SYS.DDF01) and of the card's application
 * (A000000333010101) with their FCI, whose PDOL asks for TTQ, amounts, country, TVR, currency, date,
 * type and unpredictable number; GET PROCESSING OPTIONS with the card's track 2, transaction counter
 * and the cryptogram of the reader's data and the counter under its token, which the card spends (no
 * token: 6985). The transaction then is COMPLETED; an abort while STARTED leaves it ABORTED.
 */
public class CPSPaymentTransaction {

    public enum TransactionState {
        STARTED, COMPLETED, ABORTED
    }

    public enum AbortReason {
        APPLICATION_ABORT
    }

    private static final String PPSE = "2PAY.SYS.DDF01";
    private static final String AID = "A000000333010101";
    private static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";

    private final CPSPaymentCard card;
    private TransactionState state = TransactionState.STARTED;

    CPSPaymentTransaction(CPSPaymentCard card) {
        this.card = card;
    }

    public TransactionState bEd() {
        return state;
    }

    public void a(AbortReason reason) {
        if (state == TransactionState.STARTED) {
            state = TransactionState.ABORTED;
        }
    }

    /**
     * The card's answer to one command, ending in its status word.
     */
    public byte[] processCommandApdu(byte[] apdu) {
        String command = hex(apdu);
        if (state != TransactionState.STARTED) {
            return bytes("6985");
        }
        if (command.startsWith("00A40400") && apdu.length > 5) {
            String name = command.substring(10, 10 + 2 * (apdu[4] & 0xff));
            if (name.equals(hex(PPSE.getBytes(StandardCharsets.US_ASCII)))) {
                return fci(name, tlv("BF0C", tlv("61", tlv("4F", AID) + tlv("87", "01"))));
            }
            return name.equals(AID) ? fci(name, tlv("50", hex("UnionPay".getBytes(StandardCharsets.US_ASCII)))
                    + "9F38" + String.format("%02X", PDOL.length() / 2) + PDOL) : bytes("6A82");
        }
        if (command.startsWith("80A8")) {
            if (card.token == null) {
                return bytes("6985");
            }
            String counter = String.format("%04X", ++card.transactionCounter);
            String track2 = card.cardNo + "D3012220" + (card.cardNo.length() % 2 == 0 ? "" : "F");
            String reply = tlv("77", tlv("82", "0080") + tlv("57", track2) + tlv("5F34", "01")
                    + tlv("9F36", counter) + tlv("9F27", "80")
                    + tlv("9F26", cryptogram(card.token, command + counter)));
            card.token = null;
            state = TransactionState.COMPLETED;
            return bytes(reply + "9000");
        }
        return bytes("6D00");
    }

    /**
     * The first 8 bytes of an HMAC-SHA256 of the data under the token.
     */
    private static String cryptogram(String token, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(bytes(token), "HmacSHA256"));
            return hex(mac.doFinal(bytes(data))).substring(0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fci(String name, String proprietary) {
        return bytes(tlv("6F", tlv("84", name) + tlv("A5", proprietary)) + "9000");
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] bytes(String hex) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return out.toByteArray();
    }
}
