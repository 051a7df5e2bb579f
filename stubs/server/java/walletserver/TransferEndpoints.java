/*
 * Serves transfer requests from the JSON state under "transfer", which each handler reads afresh
 * through one instance bound to the server, so changes to that state show in the next reply. An
 * order converts the yuan amount to fen and checks it against max_limit. It takes its payee from a
 * history entry's id_tpl, a card whose bank is resolved through bankOfCard, or a wallet account
 * found by mobile, then email. It files the order as "Z" plus the next count. Once paid, received
 * credits a recv_type "10" account, drops older history entries for the same payee and puts the
 * new one first under id_tpl "H" plus the order's order_no.
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * The transfer endpoints, answered from state "transfer": the single-transfer limit (fen), the
 * wallet accounts money can go to (found by phone or email), the banks that take transfers (a card's
 * bank is the one picked, else the BIN table "banks" finds it) and the payee history (a card's
 * number goes out masked, its id_tpl names it). An order for a transfer goes into "orders" for the
 * pay SDK, with its time; paying it credits a wallet account and puts the payee first in the history.
 */
final class TransferEndpoints {

    private final WalletServer server;

    private TransferEndpoints(WalletServer server) {
        this.server = server;
    }

    static void register(WalletServer server) {
        TransferEndpoints t = new TransferEndpoints(server);
        server.register("/transfer/history", t::history);
        server.register("/transfer/config", t::config);
        server.register("/transfer/card_identify", r -> {
            r.user();
            JsonObject bank = t.bankOfCard(r.param("card_no"), null);
            JsonObject info = new JsonObject();
            info.addProperty("bank_name", str(bank, "display_name"));
            info.addProperty("bank_code", str(bank, "bank_code"));
            JsonObject reply = new JsonObject();
            reply.add("card_info", info);
            return reply;
        });
        server.register("/transfer/bank_delay", r -> {
            JsonObject reply = new JsonObject();
            JsonObject bank = t.find("banks", "bank_code", r.param("bank_code"));
            if (bank != null && bank.has("delay")) {
                JsonObject delay = bank.getAsJsonObject("delay").deepCopy();
                delay.addProperty("bank_code", str(bank, "bank_code"));
                reply.add("arr_msg", delay);
            }
            return reply;
        });
        server.register("/transfer/banks", r -> {
            JsonObject reply = new JsonObject();
            reply.add("bank", t.transfer().getAsJsonArray("banks"));
            JsonArray hot = new JsonArray();
            for (JsonElement e : t.transfer().getAsJsonArray("banks")) {
                if (e.getAsJsonObject().has("hot")) {
                    hot.add(e);
                }
            }
            reply.add("bank_hot", hot);
            return reply;
        });
        server.register("/transfer/order", t::order);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private JsonObject transfer() {
        return server.state.getAsJsonObject("transfer");
    }

    private JsonObject find(String list, String name, String value) {
        for (JsonElement e : transfer().getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), name).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject account(String account) {
        JsonObject found = find("accounts", "mobile", account);
        return found != null ? found : find("accounts", "email", account);
    }

    /**
     * The bank of a card: the transfer bank the code names, or without a code the one its BIN finds.
     */
    private JsonObject bankOfCard(String cardNo, String bankCode) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            throw new WalletServer.Failure(100027, "卡号有误，请核对");
        }
        if (bankCode != null && !bankCode.isEmpty()) {
            JsonObject picked = find("banks", "bank_code", bankCode);
            if (picked == null) {
                throw new WalletServer.Failure(100040, "暂不支持向该银行的卡转账");
            }
            return picked;
        }
        for (JsonElement e : server.state.getAsJsonArray("banks")) {
            if (cardNo.startsWith(str(e.getAsJsonObject(), "bin"))) {
                JsonObject bank = find("banks", "display_name", str(e.getAsJsonObject(), "bank_name"));
                if (bank != null) {
                    return bank;
                }
            }
        }
        throw new WalletServer.Failure(100040, "暂不支持向该银行的卡转账");
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * Payees of the history, all (type 0) or of one recv_type.
     */
    private JsonObject history(WalletServer.Request r) {
        r.user();
        String type = r.param("history_type");
        JsonArray payees = new JsonArray();
        for (JsonElement e : transfer().getAsJsonArray("history")) {
            JsonObject payee = e.getAsJsonObject().deepCopy();
            String account = payee.remove("account").getAsString();
            if ("0".equals(type) || str(payee, "recv_type").equals(type)) {
                boolean card = "1".equals(str(payee, "recv_type"));
                payee.addProperty("recv_card_num", card ? account.substring(0, 4)
                        + "*".repeat(account.length() - 8) + account.substring(account.length() - 4) : account);
                payees.add(payee);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("payee", payees);
        return reply;
    }

    /**
     * The limit and arrival time of a card (type 1) or account (type 2) transfer; with an account,
     * the payee it names.
     */
    private JsonObject config(WalletServer.Request r) {
        r.user();
        long limit = transfer().get("max_limit").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("max_limit", limit);
        info.addProperty("user_quota_info", "单笔最高可转账" + yuan(limit) + "元");
        info.addProperty("hint", "最多" + yuan(limit) + "元");
        JsonObject tip = new JsonObject();
        tip.addProperty("title", "转账限额");
        tip.addProperty("desc", "单笔最高可转账" + yuan(limit) + "元，超出请分多次转账");
        info.add("quota_str", tip);
        JsonObject quick = new JsonObject();
        quick.addProperty("key", "quick");
        quick.addProperty("desc", "1".equals(r.param("transfer_type")) ? "预计2小时内到账" : "实时到账");
        JsonObject fee = new JsonObject();
        fee.add("quick", quick);
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        reply.add("fee", fee);
        if (transfer().has("announce")) {
            reply.add("announce", transfer().get("announce"));
        }
        String account = r.param("account");
        if (account != null && !account.isEmpty()) {
            JsonObject payee = new JsonObject();
            JsonObject found = account(account);
            payee.addProperty("payee_username", account);
            payee.addProperty("payee_recv_type", found != null ? "1" : "3");
            if (found == null) {
                payee.addProperty("payee_err_info", "该账户未开通百度钱包，请核对后重新输入");
            } else {
                String mobile = str(found, "mobile");
                payee.addProperty("payee_true_name", str(found, "true_name"));
                payee.addProperty("notify_payee_mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                payee.addProperty("notify_payee_mobile_back_ec",
                        Base64.getEncoder().encodeToString(mobile.getBytes(StandardCharsets.UTF_8)));
            }
            reply.add("payee_info", payee);
        }
        return reply;
    }

    /**
     * An order paying the payee: a card (named by its history entry, or number, bank and holder) or a
     * wallet account, within the limit.
     */
    private JsonObject order(WalletServer.Request r) {
        r.user();
        String type = r.param("transfer_type");
        long amount;
        try {
            amount = new BigDecimal(r.param("amount")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new WalletServer.Failure(100061, "转账金额有误");
        }
        if (amount > transfer().get("max_limit").getAsLong()) {
            throw new WalletServer.Failure(100062, "超出单笔转账限额");
        }
        String mobile = r.param("payee_mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
            throw new WalletServer.Failure(100031, "手机号有误");
        }
        JsonObject payee = new JsonObject();
        payee.addProperty("recv_type", "1".equals(type) ? "1" : "10");
        String idTpl = r.param("id_tpl");
        JsonObject known = idTpl == null || idTpl.isEmpty() ? null : find("history", "id_tpl", idTpl);
        if (known != null) {
            for (String name : new String[] {"account", "recv_name", "recv_bank_name", "recv_bank_code"}) {
                payee.addProperty(name, str(known, name));
            }
        } else if ("1".equals(type)) {
            JsonObject bank = bankOfCard(r.param("account"), r.param("bank_code"));
            String name = r.param("payee_name");
            if (name == null || name.isEmpty()) {
                throw new WalletServer.Failure(100063, "请填写收款人姓名");
            }
            payee.addProperty("account", r.param("account"));
            payee.addProperty("recv_name", name);
            payee.addProperty("recv_bank_name", str(bank, "display_name"));
            payee.addProperty("recv_bank_code", str(bank, "bank_code"));
        } else {
            JsonObject account = account(r.param("account"));
            if (account == null) {
                throw new WalletServer.Failure(100060, "收款账户不存在");
            }
            payee.addProperty("account", r.param("account"));
            payee.addProperty("recv_name", str(account, "true_name"));
        }
        payee.addProperty("payee_mobile", mobile);
        payee.addProperty("reason", r.param("reason"));
        JsonObject orders = server.state.getAsJsonObject("orders");
        String orderNo = "Z" + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("goods_name", "转账给" + str(payee, "recv_name"));
        order.addProperty("sp_name", "百度钱包转账");
        order.addProperty("sp_no", "transfer");
        order.addProperty("total_amount", String.valueOf(amount));
        order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.add("transfer", payee);
        orders.add(orderNo, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("jump_url", "https://wallet.example/cashdesk?order_no=" + orderNo);
        return reply;
    }

    /**
     * A paid transfer order: a wallet account gets the amount, and the payee goes first in the
     * history (once).
     */
    static void received(WalletServer server, JsonObject order) {
        TransferEndpoints t = new TransferEndpoints(server);
        JsonObject payee = order.getAsJsonObject("transfer").deepCopy();
        JsonObject account = "10".equals(str(payee, "recv_type")) ? t.account(str(payee, "account")) : null;
        if (account != null) {
            account.addProperty("balance", String.valueOf(Long.parseLong(str(account, "balance"))
                    + Long.parseLong(str(order, "total_amount"))));
        }
        JsonArray history = t.transfer().getAsJsonArray("history");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject old = history.get(i).getAsJsonObject();
            if (str(old, "recv_type").equals(str(payee, "recv_type")) && str(old, "account").equals(str(payee, "account"))) {
                history.remove(i);
            }
        }
        payee.remove("payee_mobile");
        payee.remove("reason");
        payee.addProperty("id_tpl", "H" + str(order, "order_no"));
        JsonArray updated = new JsonArray();
        updated.add(payee);
        updated.addAll(history);
        t.transfer().add("history", updated);
    }
}
