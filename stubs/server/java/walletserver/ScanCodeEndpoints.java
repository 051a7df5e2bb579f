package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pay code (state "scancode"): the user's pay types (the balance and the bound cards; the one
 * chosen last is the default), the OTP key, a pay code made from the key, the pay type and the time
 * (a new one on each request, replacing the last), the code's status, and a shop's charge against
 * the shown code (/scancode/charge, the shop's terminal): the balance or card pays and a record is
 * added, a charge above "confirm_limit" (fen) becomes an order that waits for the user, a card that
 * can't pay must be changed. Without a password, a card, or real-name verification that a card asks
 * for ("need_auth"), the app is sent to set, bind or verify first.
 */
final class ScanCodeEndpoints {

    private ScanCodeEndpoints() {
    }

    static void register(WalletServer server) {
        JsonObject scan = server.state.getAsJsonObject("scancode");
        server.register("/scancode/paycode", r -> payCode(scan, r));
        server.register("/scancode/bind_status", r -> {
            checkCards(r.user(), 65242, "为保障资金安全，请先完成实名认证");
            return new JsonObject();
        });
        server.register("/scancode/otp", r -> {
            JsonObject otp = new JsonObject();
            otp.addProperty("otp_key_ec", Base64.getEncoder().encodeToString(otpKey(scan).getBytes(StandardCharsets.UTF_8)));
            otp.addProperty("bfb_id", PayEndpoints.str(r.user(), "uid"));
            return otp;
        });
        server.register("/scancode/status", r -> {
            r.user();
            JsonObject code = code(scan, r.param("pay_code"));
            JsonObject status = new JsonObject();
            status.add("statusCode", code.get("status"));
            status.add("statusMsg", code.get("msg"));
            status.add("transInfo", code.get("trans"));
            return status;
        });
        server.register("/scancode/charge", r -> charge(server, scan, r));
    }

    private static String otpKey(JsonObject scan) {
        if (!scan.has("otp_key")) {
            scan.addProperty("otp_key", UUID.randomUUID().toString());
        }
        return scan.get("otp_key").getAsString();
    }

    /**
     * A user without cards must bind one; a card that asks for real-name verification needs a
     * verified user, else failure code.
     */
    private static void checkCards(JsonObject user, int code, String msg) {
        JsonArray cards = user.getAsJsonArray("cards");
        if (cards.size() == 0) {
            throw new WalletServer.Failure(65231, "请先绑定银行卡");
        }
        for (JsonElement card : cards) {
            if ("1".equals(PayEndpoints.str(card.getAsJsonObject(), "need_auth")) && user.get("auth_state").getAsInt() < 3) {
                throw new WalletServer.Failure(code, msg);
            }
        }
    }

    /**
     * A new code for the pay type asked ("0": the default, "1" balance, "2" the card card_no), with
     * the pay types to choose from.
     */
    private static JsonObject payCode(JsonObject scan, WalletServer.Request r) {
        JsonObject user = r.user();
        if (PayEndpoints.amount(user, "pwd_wrong_times") >= 3) {
            throw new WalletServer.Failure(100018, "支付密码已锁定，请找回密码后再使用付款码");
        }
        if (!user.has("pay_password")) {
            throw new WalletServer.Failure(65232, "请先设置支付密码");
        }
        checkCards(user, 65233, "请先完成安全验证");
        String payType = r.param("pay_type");
        if ("2".equals(payType)) {
            String cardNo = PayEndpoints.decrypt(r.param("card_no"));
            if (PayEndpoints.findCard(user, cardNo) == null) {
                throw new WalletServer.Failure(100029, "卡号与已绑定的银行卡不符");
            }
            scan.addProperty("card_no", cardNo);
        } else if ("1".equals(payType)) {
            scan.remove("card_no");
        }
        String cardNo = scan.has("card_no") ? scan.get("card_no").getAsString() : null;
        long serial = PayEndpoints.amount(scan, "serial") + 1;
        scan.addProperty("serial", String.valueOf(serial));
        JsonObject code = new JsonObject();
        code.addProperty("code", derive(otpKey(scan), cardNo + "|" + System.currentTimeMillis() + "|" + serial));
        code.addProperty("status", 0);
        code.addProperty("msg", "");
        scan.add("code", code);

        JsonObject balance = new JsonObject();
        balance.addProperty("enable", "1");
        balance.addProperty("display_name", "余额(￥" + PayEndpoints.yuan(PayEndpoints.amount(user, "balance")) + ")");
        balance.addProperty("selected", cardNo == null ? "1" : "0");
        JsonArray banks = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            String no = card.get("account_no").getAsString();
            JsonObject bank = new JsonObject();
            bank.addProperty("enable", "1");
            bank.addProperty("display_name", cardName(card));
            bank.addProperty("selected", no.equals(cardNo) ? "1" : "0");
            bank.addProperty("payType", "2");
            bank.addProperty("card_no", Base64.getEncoder().encodeToString(no.getBytes(StandardCharsets.UTF_8)));
            bank.addProperty("isBankCard", true);
            banks.add(bank);
        }
        JsonObject types = new JsonObject();
        types.add("balance", balance);
        types.add("bankInfos", banks);
        JsonObject reply = new JsonObject();
        reply.add("payTypes", types);
        reply.add("pay_code", code.get("code"));
        reply.addProperty("showAddCard", "1");
        return reply;
    }

    private static String cardName(JsonObject card) {
        String no = card.get("account_no").getAsString();
        return card.get("bank_name").getAsString() + (card.get("card_type").getAsInt() == 1 ? " 信用卡(" : " 储蓄卡(")
                + no.substring(no.length() - 4) + ")";
    }

    /**
     * 18 digits: "28" and sixteen from an HMAC of the data under the OTP key.
     */
    private static String derive(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            long n = ByteBuffer.wrap(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).getLong();
            return String.format("28%016d", Math.floorMod(n, 10_000_000_000_000_000L));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The code shown now; an older or unknown one has lapsed.
     */
    private static JsonObject code(JsonObject scan, String payCode) {
        JsonObject code = scan.getAsJsonObject("code");
        if (code == null || !code.get("code").getAsString().equals(payCode)) {
            throw new WalletServer.Failure(65214, "付款码已失效，请刷新");
        }
        return code;
    }

    /**
     * A shop charges amount (fen) for goods_name against the code its scanner read.
     */
    private static JsonObject charge(WalletServer server, JsonObject scan, WalletServer.Request r) {
        JsonObject code = code(scan, r.param("pay_code"));
        if (code.get("status").getAsInt() != 0) {
            throw new WalletServer.Failure(65216, "付款码已使用");
        }
        JsonObject user = server.state.getAsJsonObject("user");
        long amount = Long.parseLong(r.param("amount"));
        String goods = r.param("goods_name");
        JsonObject trans = new JsonObject();
        trans.addProperty("goods_name", goods);
        code.add("trans", trans);
        if (amount > PayEndpoints.amount(scan, "confirm_limit")) {
            JsonObject orders = server.state.getAsJsonObject("orders");
            String orderNo = "S" + (orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("goods_name", goods);
            order.addProperty("sp_name", "扫码商户");
            order.addProperty("sp_no", "shop");
            order.addProperty("total_amount", String.valueOf(amount));
            orders.add(orderNo, order);
            trans.addProperty("order_no", orderNo);
            return status(code, 65222, "");
        }
        JsonObject card = scan.has("card_no") ? PayEndpoints.findCard(user, scan.get("card_no").getAsString()) : null;
        long balance = PayEndpoints.amount(user, "balance");
        if (card == null && balance < amount) {
            throw fail(code, 100020, "余额不足，请更换付款方式");
        }
        if (card != null && card.get("card_type").getAsInt() == 1
                && (PayEndpoints.str(card, "valid_date").isEmpty() || PayEndpoints.str(card, "verify_code").isEmpty())) {
            throw fail(code, 20220, "信用卡信息不全，暂不能付款，请更换银行卡");
        }
        String payType = card == null ? "余额支付" : cardName(card);
        if (card == null) {
            user.addProperty("balance", String.valueOf(balance - amount));
            BalanceEndpoints.record(server.state, -amount, goods, false);
        }
        JsonObject record = new JsonObject();
        record.addProperty("order_no", r.param("pay_code"));
        record.addProperty("title", goods);
        record.addProperty("amount", String.valueOf(amount));
        record.addProperty("pay_type", payType);
        record.addProperty("time", System.currentTimeMillis());
        server.state.getAsJsonArray("records").add(record);
        trans.addProperty("notify", "已付款￥" + PayEndpoints.yuan(amount));
        trans.addProperty("paytype_desc", payType);
        return status(code, 65215, "");
    }

    /**
     * Sets the code's status; the shop's terminal hears it with the trade.
     */
    private static JsonObject status(JsonObject code, int status, String msg) {
        code.addProperty("status", status);
        code.addProperty("msg", msg);
        JsonObject reply = code.getAsJsonObject("trans").deepCopy();
        reply.addProperty("status", status);
        return reply;
    }

    private static WalletServer.Failure fail(JsonObject code, int status, String msg) {
        status(code, status, msg);
        return new WalletServer.Failure(status, msg);
    }
}
