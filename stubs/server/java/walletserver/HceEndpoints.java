/*
 * The handlers share the "hce" object taken from server state at registration and change it in
 * place. open sets opened and a card number built from the user's uid. paytype stores pay_type and
 * pay_card, and token stores a fresh 16-hex-digit token. trans clears that token before it
 * charges, so each token pays at most once, and a failed payment also needs a new /hce/token call.
 * The paytype, token, trans and close routes go through opened, which fails with 65343 until open
 * succeeds. close resets opened, card_no and token. A card payment adds a record but leaves the
 * balance unchanged.
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Tap to pay (state "hce"): opening the service for the signed-in user (a user with a pay password and a
 * bound card; "need_sms" asks the mobile's SMS code too), which gives the phone's card number; the pay
 * type in use ("1" the balance, "2" the bound card "pay_card"); the activity notice; the one-time token
 * the pay password gets for the next payment; the payment of the shop ("merchant") whose reader got that
 * token: the balance or the card pays the amount, a record is added and "trans" keeps it as the last
 * trade; closing the service. Amounts in fen.
 */
final class HceEndpoints {

    private HceEndpoints() {
    }

    static void register(WalletServer server) {
        JsonObject hce = server.state.getAsJsonObject("hce");
        server.register("/hce/open", r -> open(server, r, hce));
        server.register("/hce/paytype", r -> {
            JsonObject user = opened(r, hce);
            boolean card = "2".equals(r.param("pay_type"));
            if (card && PayEndpoints.findCard(user, r.param("card_no")) == null) {
                throw new WalletServer.Failure(100029, "请选择已绑定的银行卡");
            }
            hce.addProperty("pay_type", card ? "2" : "1");
            hce.addProperty("pay_card", card ? r.param("card_no") : "");
            return content(user, hce);
        });
        server.register("/hce/activity", r -> {
            r.user();
            JsonObject activity = new JsonObject();
            activity.addProperty("activity_desc", PayEndpoints.str(hce, "activity_desc"));
            activity.addProperty("show_trans", PayEndpoints.str(hce, "show_trans"));
            return activity;
        });
        server.register("/hce/token", r -> {
            PayEndpoints.checkPwd(opened(r, hce), r.param("pay_pass"));
            hce.addProperty("token", String.format("%016X", ThreadLocalRandom.current().nextLong()));
            JsonObject token = new JsonObject();
            token.add("token", hce.get("token"));
            return token;
        });
        server.register("/hce/trans", r -> trans(server, r, hce));
        server.register("/hce/close", r -> {
            opened(r, hce);
            hce.addProperty("opened", false);
            hce.addProperty("card_no", "");
            hce.addProperty("token", "");
            return new JsonObject();
        });
    }

    private static JsonObject opened(WalletServer.Request r, JsonObject hce) {
        JsonObject user = r.user();
        if (!hce.get("opened").getAsBoolean()) {
            throw new WalletServer.Failure(65343, "闪付服务未开通");
        }
        return user;
    }

    private static JsonObject open(WalletServer server, WalletServer.Request r, JsonObject hce) {
        JsonObject user = r.user();
        if (!hce.get("opened").getAsBoolean()) {
            if (!user.has("pay_password")) {
                throw new WalletServer.Failure(65231, "开通闪付需先设置支付密码");
            }
            if (user.getAsJsonArray("cards").size() == 0) {
                throw new WalletServer.Failure(65232, "开通闪付需先绑定一张银行卡");
            }
            if (!"1".equals(r.param("quick_pass"))) {
                throw new WalletServer.Failure(65350, "验证支付密码后即可开通闪付");
            }
            String mobile = PayEndpoints.str(user, "mobile");
            if (hce.get("need_sms").getAsBoolean() && r.param("sms_code") == null) {
                JsonObject check = new JsonObject();
                check.addProperty("sms_mobile_ec", Base64.getEncoder().encodeToString(mobile.getBytes(StandardCharsets.UTF_8)));
                check.addProperty("sms_length", "6");
                throw new WalletServer.Failure(65356, "开通闪付需验证手机号", check);
            }
            if (hce.get("need_sms").getAsBoolean()
                    && !r.param("sms_code").equals(PayEndpoints.str(server.state.getAsJsonObject("sms"), mobile))) {
                throw new WalletServer.Failure(100021, "短信验证码错误");
            }
            hce.addProperty("opened", true);
            hce.addProperty("card_no", String.format("6231%012d", Long.parseLong(PayEndpoints.str(user, "uid"))));
        }
        return content(user, hce);
    }

    private static JsonObject payType(String name, String type, String cardNo, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("enabled", true);
        o.addProperty("display_name", name);
        o.addProperty("pay_type", type);
        o.addProperty("card_no", cardNo);
        o.addProperty("selected", selected ? "1" : "0");
        return o;
    }

    private static String cardName(JsonObject card) {
        String no = PayEndpoints.str(card, "account_no");
        return PayEndpoints.str(card, "bank_name") + (card.get("card_type").getAsInt() == 1 ? " 信用卡 ****" : " 储蓄卡 ****")
                + no.substring(no.length() - 4);
    }

    /**
     * The service's state: the card number, the pay types (the balance first) and the last trade.
     */
    private static JsonObject content(JsonObject user, JsonObject hce) {
        boolean byCard = "2".equals(PayEndpoints.str(hce, "pay_type"));
        JsonObject pay = new JsonObject();
        pay.add("balance", payType("余额 ￥" + PayEndpoints.yuan(PayEndpoints.amount(user, "balance")), "1", "", !byCard));
        JsonArray easypay = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            String no = PayEndpoints.str(card, "account_no");
            easypay.add(payType(cardName(card), "2", no, byCard && no.equals(PayEndpoints.str(hce, "pay_card"))));
        }
        pay.add("easypay", easypay);
        JsonObject content = new JsonObject();
        content.addProperty("acquirer_card_no_ec", Base64.getEncoder().encodeToString(
                PayEndpoints.str(hce, "card_no").getBytes(StandardCharsets.UTF_8)));
        content.addProperty("more_card", "1");
        content.add("pay", pay);
        content.add("trans", hce.get("trans"));
        return content;
    }

    private static JsonObject trans(WalletServer server, WalletServer.Request r, JsonObject hce) {
        JsonObject user = opened(r, hce);
        String token = r.param("token");
        if (token == null || token.isEmpty() || !token.equals(PayEndpoints.str(hce, "token"))) {
            throw new WalletServer.Failure(65357, "支付凭证已失效，请重新输入支付密码");
        }
        hce.addProperty("token", "");
        String asked = r.param("amount");
        long amount = asked != null && asked.matches("\\d{1,12}") ? Long.parseLong(asked) : 0;
        String merchant = PayEndpoints.str(hce, "merchant");
        String payType = "余额支付";
        if ("2".equals(PayEndpoints.str(hce, "pay_type"))) {
            payType = cardName(PayEndpoints.findCard(user, PayEndpoints.str(hce, "pay_card")));
        } else if (amount > PayEndpoints.amount(user, "balance")) {
            throw new WalletServer.Failure(100020, "余额不足");
        } else {
            user.addProperty("balance", String.valueOf(PayEndpoints.amount(user, "balance") - amount));
            BalanceEndpoints.record(server.state, -amount, merchant, false);
        }
        JsonArray records = server.state.getAsJsonArray("records");
        JsonObject record = new JsonObject();
        record.addProperty("order_no", "H" + (records.size() + 1));
        record.addProperty("title", merchant);
        record.addProperty("amount", String.valueOf(amount));
        record.addProperty("pay_type", payType);
        record.addProperty("time", System.currentTimeMillis());
        records.add(record);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject last = new JsonObject();
        last.addProperty("merchant_name", merchant);
        last.addProperty("order_no", PayEndpoints.str(record, "order_no"));
        last.addProperty("total_amount", amount);
        last.addProperty("pay_amount", amount);
        last.addProperty("create_time", now);
        hce.add("trans", last);
        JsonObject result = new JsonObject();
        result.addProperty("create_time", now);
        result.addProperty("seller_company", merchant);
        result.addProperty("cash_amount", PayEndpoints.yuan(amount));
        return result;
    }
}
