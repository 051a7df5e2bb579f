package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The personal centre: the bound cards' part of the user info (whether one more may be bound, the
 * credit card entrances of state "personal"), unbinding a card with the pay password or the SMS code
 * sent to its phone (a card with unbund_card_enabled 0 refuses with its unbund_card_desc), the
 * user's coupons ("user".coupons; one to activate counts down its activate_within seconds from the
 * server's start) and a coupon's detail, and the trade records, newest first, ten a page: transfer
 * orders not paid yet ("orders"; "5" closed), paid orders ("records"), withdrawals
 * ("balance_records") and the seeded history ("personal".trades). A pending order can be closed; a
 * transfer waiting to be received (state 9) takes the SMS code sent to its recv_mobile (unless
 * received_flag is "1") and puts the money into the balance. Amounts in fen, shown in yuan.
 */
final class PersonalEndpoints {

    private static final int PAGE_SIZE = 10;
    private static final int MAX_CARDS = 10;

    private PersonalEndpoints() {
    }

    static void register(WalletServer server) {
        long now = System.currentTimeMillis();
        for (JsonElement e : server.state.getAsJsonObject("user").getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (coupon.has("activate_within")) {
                coupon.addProperty("activate_deadline", now + coupon.get("activate_within").getAsLong() * 1000);
            }
        }
        server.register("/card/unbind", PersonalEndpoints::unbind);
        server.register("/coupon/list", r -> {
            JsonObject content = new JsonObject();
            content.add("coupon_list", r.user().get("coupons"));
            return content;
        });
        server.register("/coupon/detail", PersonalEndpoints::coupon);
        server.register("/trans/records", r -> records(server, r));
        server.register("/trans/close", r -> {
            JsonObject trade = pending(server, r, 1);
            if (!String.valueOf(r.bduss).equals(r.param("token"))) {
                throw new WalletServer.Failure(100071, "登录已失效，请重新登录");
            }
            trade.addProperty("state", "5");
            trade.addProperty("state_name", "已关闭");
            return new JsonObject();
        });
        server.register("/trans/recv/sms", r -> {
            JsonObject trade = pending(server, r, 9);
            String mobile = str(trade, "recv_mobile");
            if (!mobile.equals(r.param("mobile"))) {
                throw new WalletServer.Failure(100031, "手机号与收款手机不符");
            }
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            server.state.getAsJsonObject("sms").addProperty(mobile, code);
            System.out.println("[sms to " + mobile + "] 验证码 " + code);
            JsonObject reply = new JsonObject();
            reply.addProperty("sms_type", "0");
            reply.addProperty("sms_length", "6");
            return reply;
        });
        server.register("/trans/recv", r -> {
            JsonObject trade = pending(server, r, 9);
            if (!"1".equals(str(trade, "received_flag"))) {
                checkSms(server, str(trade, "recv_mobile"), r.param("sms_code"));
            }
            JsonObject user = r.user();
            long fen = new BigDecimal(str(trade, "goods_amount").replace("+", "")).movePointRight(2).longValue();
            user.addProperty("balance", String.valueOf(PayEndpoints.amount(user, "balance") + fen));
            BalanceEndpoints.record(server.state, fen, str(trade, "goods_name"), false);
            trade.addProperty("state", "2");
            trade.addProperty("state_name", "已收款");
            return new JsonObject();
        });
    }

    private static String str(JsonObject o, String name) {
        return PayEndpoints.str(o, name);
    }

    /**
     * The user info of my bank cards: whether one more may be bound, and for the credit service
     * its card entrances.
     */
    static JsonObject myCards(WalletServer.Request r, JsonObject content) {
        content.addProperty("can_bind_card_flag", r.user().getAsJsonArray("cards").size() < MAX_CARDS ? "1" : "0");
        if ("credit_service".equals(r.param("sdk_service"))) {
            content.add("apply_card_entrance", r.server.state.getAsJsonObject("personal").get("credit_entrances"));
        }
        return content;
    }

    private static void checkSms(WalletServer server, String mobile, String code) {
        JsonElement sent = server.state.getAsJsonObject("sms").get(mobile);
        if (sent == null || !sent.getAsString().equals(code)) {
            throw new WalletServer.Failure(100021, "短信验证码错误");
        }
    }

    private static JsonObject unbind(WalletServer.Request r) {
        JsonObject user = r.user();
        JsonObject card = PayEndpoints.findCard(user, PayEndpoints.decrypt(r.param("card_no")));
        if (card == null) {
            throw new WalletServer.Failure(100029, "该卡未绑定");
        }
        if (card.has("unbund_card_enabled") && card.get("unbund_card_enabled").getAsInt() == 0) {
            throw new WalletServer.Failure(100073, str(card, "unbund_card_desc"));
        }
        if (r.param("pay_pass") != null && !r.param("pay_pass").isEmpty()) {
            PayEndpoints.checkPwd(user, r.param("pay_pass"));
        } else {
            checkSms(r.server, str(card, "mobile"), r.param("sms_code"));
        }
        user.getAsJsonArray("cards").remove(card);
        return new JsonObject();
    }

    private static JsonObject coupon(WalletServer.Request r) {
        for (JsonElement e : r.user().getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (str(coupon, "coupon_num").equals(r.param("coupon_num"))
                    && str(coupon, "template_num").equals(r.param("template_num"))) {
                if (coupon.has("activate_deadline")) {
                    coupon.addProperty("coupon_life_second",
                            Math.max(0, (coupon.get("activate_deadline").getAsLong() - System.currentTimeMillis()) / 1000));
                }
                return coupon;
            }
        }
        throw new WalletServer.Failure(100080, "卡券不存在");
    }

    /**
     * The trade of the request's order_no in the given state (1 waiting to be paid, 9 to be
     * received): a transfer order or a seeded one.
     */
    private static JsonObject pending(WalletServer server, WalletServer.Request r, int state) {
        r.user();
        String orderNo = String.valueOf(r.param("order_no"));
        JsonObject trade = server.state.getAsJsonObject("orders").getAsJsonObject(orderNo);
        if (trade == null || !trade.has("transfer")) {
            trade = null;
            for (JsonElement e : server.state.getAsJsonObject("personal").getAsJsonArray("trades")) {
                if (str(e.getAsJsonObject(), "order_no").equals(orderNo)) {
                    trade = e.getAsJsonObject();
                }
            }
        }
        String now = trade == null ? "" : str(trade, "state");
        if (!String.valueOf(state).equals(now.isEmpty() ? "1" : now)) {
            throw new WalletServer.Failure(100070, "该交易已处理，请刷新后查看");
        }
        return trade;
    }

    private static JsonObject records(WalletServer server, WalletServer.Request r) {
        r.user();
        JsonArray all = trades(server);
        int page = Integer.parseInt(r.param("page"));
        JsonArray items = new JsonArray();
        for (int i = page * PAGE_SIZE; i < all.size() && items.size() < PAGE_SIZE; i++) {
            items.add(all.get(i));
        }
        JsonObject content = new JsonObject();
        content.add("trans_info", items);
        content.addProperty("total_count", all.size());
        return content;
    }

    /**
     * Every trade the records list shows, newest first.
     */
    static JsonArray trades(WalletServer server) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> e : server.state.getAsJsonObject("orders").entrySet()) {
            JsonObject order = e.getValue().getAsJsonObject();
            if (order.has("transfer") && !"1".equals(str(order, "state"))) {
                JsonObject trade = transfer(order, e.getKey(), str(order, "time"));
                boolean closed = "5".equals(str(order, "state"));
                trade.addProperty("state", closed ? 5 : 1);
                trade.addProperty("state_name", closed ? "已关闭" : "待付款");
                trade.addProperty("pay_url", "https://wallet.example/cashdesk?order_no=" + e.getKey());
                trade.addProperty("sp_name", str(order, "sp_name"));
                all.add(trade);
            }
        }
        JsonArray paid = server.state.getAsJsonArray("records");
        for (int i = paid.size() - 1; i >= 0; i--) {
            JsonObject record = paid.get(i).getAsJsonObject();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.get("time").getAsLong()));
            JsonObject order = server.state.getAsJsonObject("orders").getAsJsonObject(str(record, "order_no"));
            JsonObject trade = order != null && order.has("transfer") ? transfer(order, str(record, "order_no"), time)
                    : trade(0, str(record, "order_no"), str(record, "title"), "-" + PayEndpoints.yuan(PayEndpoints.amount(record, "amount")), time);
            boolean toCard = trade.get("biz_type").getAsInt() == 9;
            trade.addProperty("state", toCard ? 3 : 2);
            trade.addProperty("state_name", toCard ? "处理中" : "交易成功");
            trade.addProperty("expected_time", toCard ? "预计2小时内到账" : "");
            trade.addProperty("pay_info", str(record, "pay_type"));
            trade.addProperty("sp_name", order == null ? "" : str(order, "sp_name"));
            all.add(trade);
        }
        JsonArray balance = server.state.getAsJsonArray("balance_records");
        for (int i = balance.size() - 1; i >= 0; i--) {
            JsonObject e = balance.get(i).getAsJsonObject();
            if (e.has("withdraw") && e.get("withdraw").getAsBoolean()) {
                JsonObject trade = trade(0, "W" + (i + 1), str(e, "remark"),
                        "-" + PayEndpoints.yuan(-PayEndpoints.amount(e, "amount")), str(e, "time"));
                trade.addProperty("state", 3);
                trade.addProperty("state_name", "处理中");
                trade.addProperty("trans_type_name", "提现");
                all.add(trade);
            }
        }
        for (JsonElement e : server.state.getAsJsonObject("personal").getAsJsonArray("trades")) {
            JsonObject trade = e.getAsJsonObject().deepCopy();
            trade.addProperty("mCreateTime", str(trade, "create_time").substring(5));
            all.add(trade);
        }
        return all;
    }

    private static JsonObject trade(int bizType, String orderNo, String name, String amount, String time) {
        JsonObject trade = new JsonObject();
        trade.addProperty("biz_type", bizType);
        trade.addProperty("order_no", orderNo);
        trade.addProperty("trans_di", orderNo);
        trade.addProperty("goods_name", name);
        trade.addProperty("goods_amount", amount);
        trade.addProperty("create_time", time);
        trade.addProperty("mCreateTime", time.length() > 5 ? time.substring(5) : time);
        return trade;
    }

    /**
     * A transfer order as a trade: to a card (9) or a wallet account (10), with its payee.
     */
    private static JsonObject transfer(JsonObject order, String orderNo, String time) {
        JsonObject payee = order.getAsJsonObject("transfer");
        boolean toCard = "1".equals(str(payee, "recv_type"));
        JsonObject trade = trade(toCard ? 9 : 10, orderNo, str(order, "goods_name"),
                "-" + PayEndpoints.yuan(PayEndpoints.amount(order, "total_amount")), time);
        trade.addProperty("recv_name", str(payee, "recv_name"));
        trade.addProperty("recv_bank_name", str(payee, "recv_bank_name"));
        trade.addProperty("recv_card_num", str(payee, "account"));
        trade.addProperty("payee_recv_type", str(payee, "recv_type"));
        trade.addProperty("fee_amount", "0.00");
        trade.addProperty("remark_k", str(payee, "reason").isEmpty() ? "" : "附言");
        trade.addProperty("remark_v", str(payee, "reason"));
        trade.addProperty("trans_type_name", "转账");
        return trade;
    }
}
