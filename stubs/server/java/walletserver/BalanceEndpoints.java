package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The balance: what the user info adds for it (the part that can't be withdrawn, the score), the
 * withdraw quota (state "user": a real-named user may withdraw 5000 yuan a day, others 2000),
 * withdrawing to a bound card with the pay password, and the balance's records (state
 * "balance_records", oldest first; served newest first, ten a page). Amounts in fen.
 */
final class BalanceEndpoints {

    private static final int PAGE_SIZE = 10;
    private static final long NORMAL_QUOTA = 200000;
    private static final long REAL_NAME_QUOTA = 500000;

    private BalanceEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/balance/withdraw/quota", r -> quota(server, r.user()));
        server.register("/balance/withdraw", r -> withdraw(server, r));
        server.register("/balance/history", r -> {
            r.user();
            JsonArray all = server.state.getAsJsonArray("balance_records");
            int page = Integer.parseInt(r.param("page_index"));
            JsonArray items = new JsonArray();
            for (int i = all.size() - 1 - page * PAGE_SIZE; i >= 0 && items.size() < PAGE_SIZE; i--) {
                JsonObject e = all.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                long fen = PayEndpoints.amount(e, "amount");
                item.addProperty("amount", (fen > 0 ? "+" : "-") + PayEndpoints.yuan(Math.abs(fen)));
                item.addProperty("mCreateTime", PayEndpoints.str(e, "time"));
                item.addProperty("remark", PayEndpoints.str(e, "remark"));
                items.add(item);
            }
            JsonObject content = new JsonObject();
            content.add("account_info", items);
            content.addProperty("total_count", all.size());
            return content;
        });
    }

    /**
     * The user info's balance part: the balance that can only be spent, what may be withdrawn, and
     * the score (100 points make a yuan).
     */
    static void userInfo(JsonObject user, JsonObject info, JsonObject account) {
        info.addProperty("login_name", PayEndpoints.str(user, "username"));
        long virtual = PayEndpoints.amount(user, "virtual_amount");
        account.addProperty("virtual_amount", String.valueOf(virtual));
        account.addProperty("available_withdraw_amount",
                String.valueOf(Math.max(0, PayEndpoints.amount(user, "balance") - virtual)));
        if (user.has("score")) {
            JsonObject score = new JsonObject();
            score.addProperty("score_num", PayEndpoints.str(user, "score"));
            score.addProperty("can_cash", PayEndpoints.str(user, "score"));
            score.addProperty("score_tip", "100点百赚分可抵1元，付款时直接抵扣");
            info.add("score", score);
        }
    }

    /**
     * Adds a change of the balance to its records.
     */
    static void record(JsonObject state, long change, String remark, boolean withdraw) {
        JsonObject e = new JsonObject();
        e.addProperty("amount", change);
        e.addProperty("remark", remark);
        e.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        e.addProperty("withdraw", withdraw);
        state.getAsJsonArray("balance_records").add(e);
    }

    private static long leftQuota(WalletServer server, JsonObject user) {
        long left = PayEndpoints.str(user, "true_name").isEmpty() ? NORMAL_QUOTA : REAL_NAME_QUOTA;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement e : server.state.getAsJsonArray("balance_records")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("withdraw") && o.get("withdraw").getAsBoolean() && PayEndpoints.str(o, "time").startsWith(today)) {
                left += PayEndpoints.amount(o, "amount");
            }
        }
        return Math.max(0, left);
    }

    private static JsonObject level(String desc, long quota) {
        JsonObject o = new JsonObject();
        o.addProperty("user_desc", desc);
        o.addProperty("quota", String.valueOf(quota));
        return o;
    }

    private static JsonObject quota(WalletServer server, JsonObject user) {
        JsonObject content = new JsonObject();
        content.add("user_quota", level(PayEndpoints.str(user, "true_name").isEmpty() ? "普通个人用户" : "实名个人用户",
                leftQuota(server, user)));
        JsonArray levels = new JsonArray();
        levels.add(level("普通个人用户", NORMAL_QUOTA));
        levels.add(level("实名个人用户", REAL_NAME_QUOTA));
        content.add("quota_info", levels);
        content.addProperty("estimated_msg", "预计2小时内到账");
        return content;
    }

    private static JsonObject withdraw(WalletServer server, WalletServer.Request r) {
        JsonObject user = r.user();
        String cardNo = PayEndpoints.decrypt(r.param("card_no"));
        JsonObject card = cardNo == null ? null : PayEndpoints.findCard(user, cardNo);
        if (card == null) {
            throw new WalletServer.Failure(100029, "请选择已绑定的银行卡");
        }
        String asked = r.param("amount");
        long amount = asked != null && asked.matches("\\d{1,12}") ? Long.parseLong(asked) : 0;
        PayEndpoints.checkPwd(user, r.param("pay_pass"));
        if (!PayEndpoints.str(user, "true_name").equals(r.param("true_name"))) {
            throw new WalletServer.Failure(100030, "持卡人信息与实名信息不符");
        }
        long balance = PayEndpoints.amount(user, "balance");
        if (amount <= 0 || amount > balance - PayEndpoints.amount(user, "virtual_amount")) {
            throw new WalletServer.Failure(100060, "提现金额超出可提现余额");
        }
        if (amount > leftQuota(server, user)) {
            throw new WalletServer.Failure(100061, "提现金额超出今日提现额度");
        }
        user.addProperty("balance", String.valueOf(balance - amount));
        String account = cardNo.substring(cardNo.length() - 4);
        record(server.state, -amount, "提现到" + PayEndpoints.str(card, "bank_name") + "(尾号" + account + ")", true);
        JsonObject content = new JsonObject();
        content.addProperty("estimated_msg", "预计2小时内到账");
        content.addProperty("pay_no", "W" + server.state.getAsJsonArray("balance_records").size());
        return content;
    }
}
