package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay SDK's endpoints, answered from the wallet's state: the user's info, an order's pay
 * content and the price of chosen discounts (state "orders"), paying by balance or card with the
 * pay password (three wrong tries lock it), SMS codes (state "sms", printed as the phone would show
 * them), card info by number (state "banks"), binding and completing cards, checking and resetting
 * the password. Paying lowers the balance (a charge raises it) and adds to state "records".
 * Encrypted fields are the SafePay stand-in's Base64; the stored pay password is kept as the app
 * sends it.
 */
final class PayEndpoints {

    private static final int MAX_PWD_TRIES = 3;

    private final WalletServer server;

    private PayEndpoints(WalletServer server) {
        this.server = server;
    }

    static void register(WalletServer server) {
        PayEndpoints pay = new PayEndpoints(server);
        server.register("/user/info", r -> PersonalEndpoints.myCards(r, pay.content(r.user(), null)));
        server.register("/pay/order", pay::order);
        server.register("/pay/calc", r -> pay.calc(r, pay.order(p(r, "order_no"))));
        server.register("/pay/balance", pay::payByBalance);
        server.register("/pay/card/prepare", r -> {
            pay.order(p(r, "order_no"));
            pay.boundCard(r.user(), decrypt(p(r, "card_no")));
            pay.checkPwd(r.user(), p(r, "pay_pass"));
            return new JsonObject();
        });
        server.register("/pay/card", pay::payByCard);
        server.register("/pay/sms/send", pay::sendSms);
        server.register("/pay/sms/check", r -> {
            pay.checkSms(p(r, "mobile"), p(r, "sms_code"));
            return new JsonObject();
        });
        server.register("/pay/score_tip", r -> {
            JsonObject tip = new JsonObject();
            long score = amount(r.user(), "score");
            tip.addProperty("score_tip", score > 0 ? "可用" + score + "积分抵扣" : "");
            return tip;
        });
        server.register("/card/info", pay::cardInfo);
        server.register("/card/bind", r -> {
            JsonObject user = r.user();
            pay.checkSms(p(r, "mobile"), p(r, "sms_code"));
            pay.provePwd(user, p(r, "pay_pass"), false);
            pay.newCard(r, user);
            return new JsonObject();
        });
        server.register("/card/complete", r -> {
            JsonObject card = pay.boundCard(r.user(), decrypt(p(r, "card_no")));
            update(card, r);
            pay.checkSms(card.get("mobile").getAsString(), p(r, "sms_code"));
            return new JsonObject();
        });
        server.register("/pwd/check", r -> {
            pay.checkPwd(r.user(), p(r, "pay_pass"));
            return new JsonObject();
        });
        server.register("/pwd/reset", pay::resetPwd);
    }

    /**
     * A request field; an empty one counts as absent.
     */
    private static String p(WalletServer.Request r, String name) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? null : value;
    }

    static String decrypt(String cipher) {
        return cipher == null ? null : new String(Base64.getDecoder().decode(cipher), StandardCharsets.UTF_8);
    }

    static String encrypt(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    static long amount(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? Long.parseLong(o.get(name).getAsString()) : 0;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private JsonObject order(String orderNo) {
        JsonObject order = orderNo == null ? null : server.state.getAsJsonObject("orders").getAsJsonObject(orderNo);
        if (order == null) {
            throw new WalletServer.Failure(100001, "订单不存在");
        }
        if ("1".equals(str(order, "state"))) {
            throw new WalletServer.Failure(100002, "订单已支付");
        }
        return order;
    }

    /**
     * The order the order info names (its order_no), with no discount chosen yet; a balance charge
     * makes an order for the amount asked.
     */
    private JsonObject order(WalletServer.Request r) {
        JsonObject user = r.user();
        JsonObject orders = server.state.getAsJsonObject("orders");
        String orderNo;
        if ("pay_from_balance_charge".equals(p(r, "pay_from"))) {
            orderNo = "C" + (orders.size() + 1);
            JsonObject charge = new JsonObject();
            charge.addProperty("goods_name", "余额充值");
            charge.addProperty("sp_name", "钱包余额");
            charge.addProperty("sp_no", "charge");
            charge.addProperty("total_amount", new BigDecimal(p(r, "pay_amount")).movePointRight(2).toBigInteger().toString());
            charge.addProperty("charge", true);
            orders.add(orderNo, charge);
        } else {
            Matcher m = Pattern.compile("order_no=([^&]+)").matcher(String.valueOf(p(r, "order_info")));
            orderNo = m.find() ? m.group(1) : null;
        }
        JsonObject order = order(orderNo);
        for (String list : new String[] {"activity_list", "coupon_list"}) {
            if (order.has(list)) {
                for (JsonElement d : order.getAsJsonArray(list)) {
                    d.getAsJsonObject().addProperty("selected", false);
                }
            }
        }
        order.addProperty("order_no", orderNo);
        return content(user, order);
    }

    private JsonObject content(JsonObject user, JsonObject order) {
        JsonObject c = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("display_name", str(user, "display_name"));
        u.addProperty("true_name", str(user, "true_name"));
        u.addProperty("certificate_code_ec", encrypt(str(user, "certificate_code")));
        u.addProperty("has_mobile_pwd", user.has("pay_password") ? "1" : "0");
        JsonObject account = new JsonObject();
        // The balance can't pay for its own charge.
        account.addProperty("can_amount", order != null && order.has("charge") ? "0" : str(user, "balance"));
        BalanceEndpoints.userInfo(user, u, account);
        u.add("account", account);
        c.add("user", u);
        JsonObject pay = new JsonObject();
        JsonObject easypay = new JsonObject();
        JsonArray cards = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.addProperty("account_no_ec", encrypt(card.remove("account_no").getAsString()));
            cards.add(card);
        }
        easypay.add("bind_card_arr", cards);
        easypay.addProperty("buyer_user_id", str(user, "uid"));
        pay.add("easypay", easypay);
        if (order != null) {
            JsonObject sp = new JsonObject();
            sp.addProperty("sp_name", str(order, "sp_name"));
            sp.addProperty("sp_no", str(order, "sp_no"));
            sp.addProperty("seller_user_id", str(order, "sp_no"));
            c.add("sp", sp);
            JsonObject o = new JsonObject();
            for (String name : new String[] {"order_no", "goods_name", "total_amount"}) {
                o.addProperty(name, str(order, name));
            }
            c.add("order", o);
            pay.add("composite", calc(null, order));
            easypay.addProperty("amount", String.valueOf(due(order)));
        }
        c.add("pay", pay);
        return c;
    }

    private static long due(JsonObject order) {
        long due = amount(order, "total_amount");
        for (String list : new String[] {"activity_list", "coupon_list"}) {
            if (order.has(list)) {
                for (JsonElement d : order.getAsJsonArray(list)) {
                    if (d.getAsJsonObject().get("selected").getAsBoolean()) {
                        due -= amount(d.getAsJsonObject(), "discount_amount");
                    }
                }
            }
        }
        return Math.max(due, 0);
    }

    /**
     * Chooses or drops the discount asked (coupons don't add up: one at a time), then prices the
     * order: the amount due, what balance can cover and, when balance is chosen, what is left.
     */
    private JsonObject calc(WalletServer.Request r, JsonObject order) {
        if (r != null && p(r, "discount_type") != null) {
            JsonArray list = order.getAsJsonArray("1".equals(p(r, "discount_type")) ? "activity_list" : "coupon_list");
            int index = Integer.parseInt(p(r, "discount_index"));
            boolean select = "1".equals(p(r, "discount_select"));
            JsonObject discount = list == null || index >= list.size() ? null : list.get(index).getAsJsonObject();
            if (discount == null || !discount.get("enable").getAsBoolean()) {
                throw new WalletServer.Failure(100050, "该优惠不可用");
            }
            if (select && "2".equals(p(r, "discount_type"))) {
                for (JsonElement d : list) {
                    if (d.getAsJsonObject().get("selected").getAsBoolean()) {
                        throw new WalletServer.Failure(100051, "优惠券不可叠加使用");
                    }
                }
            }
            discount.addProperty("selected", select);
        }
        long due = due(order);
        long balance = order.has("charge") ? 0
                : Math.min(amount(r == null ? server.state.getAsJsonObject("user") : r.user(), "balance"), due);
        JsonObject calc = new JsonObject();
        for (String list : new String[] {"activity_list", "coupon_list"}) {
            if (order.has(list)) {
                calc.add(list, order.get(list).deepCopy());
            }
        }
        calc.addProperty("balance_trans_amount", String.valueOf(balance));
        calc.addProperty("easypay_amount", String.valueOf(r != null && "1".equals(p(r, "balance")) ? due - balance : due));
        return calc;
    }

    static void checkPwd(JsonObject user, String payPass) {
        if (!user.has("pay_password")) {
            throw new WalletServer.Failure(100016, "请先设置支付密码");
        }
        long wrong = amount(user, "pwd_wrong_times");
        if (wrong >= MAX_PWD_TRIES) {
            throw new WalletServer.Failure(100018, "支付密码已锁定，请找回密码");
        }
        if (!user.get("pay_password").getAsString().equals(payPass)) {
            user.addProperty("pwd_wrong_times", ++wrong);
            if (wrong >= MAX_PWD_TRIES) {
                throw new WalletServer.Failure(100018, "支付密码错误次数过多，已锁定，请找回密码");
            }
            throw new WalletServer.Failure(100015, "支付密码错误，还可以输入" + (MAX_PWD_TRIES - wrong) + "次");
        }
        user.addProperty("pwd_wrong_times", 0);
    }

    /**
     * A user without a password sets it with the first bind or pay; one with a password proves it
     * (a bind only when it sends one).
     */
    private void provePwd(JsonObject user, String payPass, boolean required) {
        if (!user.has("pay_password") && payPass != null) {
            user.addProperty("pay_password", payPass);
        } else if (payPass != null || required || !user.has("pay_password")) {
            checkPwd(user, payPass);
        }
    }

    private JsonObject payByBalance(WalletServer.Request r) {
        JsonObject user = r.user();
        JsonObject order = order(p(r, "order_no"));
        checkPwd(user, p(r, "pay_pass"));
        long due = due(order);
        if (order.has("charge")) {
            throw new WalletServer.Failure(100019, "充值不能使用余额支付");
        }
        if (amount(user, "balance") < due) {
            throw new WalletServer.Failure(100020, "余额不足");
        }
        return paid(user, order, due, due, "余额支付");
    }

    /**
     * Pays with a bound card (updating what the request fills in) or a new card, which gets bound;
     * an SMS code sent is checked, and a card that asks for one must have it.
     */
    private JsonObject payByCard(WalletServer.Request r) {
        JsonObject user = r.user();
        JsonObject order = order(p(r, "order_no"));
        String cardNo = decrypt(p(r, "card_no"));
        JsonObject card = findCard(user, cardNo);
        if (p(r, "sms_code") != null) {
            checkSms(p(r, "mobile") != null || card == null ? p(r, "mobile") : str(card, "mobile"), p(r, "sms_code"));
        } else if (card == null || "1".equals(str(card, "need_sms"))) {
            throw new WalletServer.Failure(100025, "请输入短信验证码");
        }
        provePwd(user, p(r, "pay_pass"), true);
        if (card == null) {
            card = newCard(r, user);
        } else {
            update(card, r);
        }
        if (str(card, "mobile").isEmpty() || (card.get("card_type").getAsInt() == 1
                && (str(card, "valid_date").isEmpty() || str(card, "verify_code").isEmpty()))) {
            throw new WalletServer.Failure(100042, "银行卡信息已过期，请更新后再付款");
        }
        long due = due(order);
        long fromBalance = Math.min(p(r, "balance_amount") == null ? 0 : Long.parseLong(p(r, "balance_amount")),
                Math.min(amount(user, "balance"), due));
        String account = str(card, "account_no");
        return paid(user, order, due, fromBalance, card.get("bank_name").getAsString() + "(尾号"
                + account.substring(account.length() - 4) + ")");
    }

    private JsonObject paid(JsonObject user, JsonObject order, long due, long fromBalance, String payType) {
        long balance = amount(user, "balance") - fromBalance;
        if (order.has("charge")) {
            balance += due;
        }
        if (balance != amount(user, "balance")) {
            BalanceEndpoints.record(server.state, balance - amount(user, "balance"), str(order, "goods_name"), false);
        }
        user.addProperty("balance", String.valueOf(balance));
        order.addProperty("state", "1");
        if (order.has("transfer")) {
            TransferEndpoints.received(server, order);
        }
        JsonObject record = new JsonObject();
        record.addProperty("order_no", str(order, "order_no"));
        record.addProperty("title", str(order, "goods_name"));
        record.addProperty("amount", String.valueOf(due));
        record.addProperty("pay_type", payType);
        record.addProperty("time", System.currentTimeMillis());
        server.state.getAsJsonArray("records").add(record);
        JsonObject result = new JsonObject();
        result.addProperty("notify", "已支付" + yuan(due) + "元");
        result.addProperty("paytype_desc", payType);
        return result;
    }

    private JsonObject sendSms(WalletServer.Request r) {
        String mobile = p(r, "mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new WalletServer.Failure(100031, "手机号有误");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        server.state.getAsJsonObject("sms").addProperty(mobile, code);
        System.out.println("[sms to " + mobile + "] 验证码 " + code);
        JsonObject reply = new JsonObject();
        reply.addProperty("channel_no", "bfb");
        reply.addProperty("sms_pattern", "\\d{6}");
        reply.addProperty("sms_type", "0");
        reply.addProperty("sms_length", "6");
        reply.addProperty("send_sms_by_bfb", "1");
        return reply;
    }

    private void checkSms(String mobile, String code) {
        JsonElement sent = mobile == null ? null : server.state.getAsJsonObject("sms").get(mobile);
        if (sent == null || !sent.getAsString().equals(code)) {
            throw new WalletServer.Failure(100021, "短信验证码错误");
        }
    }

    static JsonObject findCard(JsonObject user, String cardNo) {
        for (JsonElement e : user.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("account_no").getAsString().equals(cardNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject boundCard(JsonObject user, String cardNo) {
        JsonObject card = findCard(user, cardNo);
        if (card == null) {
            throw new WalletServer.Failure(100029, "卡号与已绑定的银行卡不符");
        }
        return card;
    }

    private JsonObject bank(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            throw new WalletServer.Failure(100027, "卡号有误，请核对：");
        }
        for (JsonElement e : server.state.getAsJsonArray("banks")) {
            if (cardNo.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new WalletServer.Failure(100040, "暂不支持该银行的卡，请换一张卡");
    }

    /**
     * The bank and kind of a card number; holder fields the user's real name already covers are
     * not asked for. A bind refuses a card already bound; a completion or reset wants the bound one.
     */
    private JsonObject cardInfo(WalletServer.Request r) {
        JsonObject user = r.user();
        String cardNo = decrypt(p(r, "card_no"));
        String bound = decrypt(p(r, "bond_card_no"));
        if (bound != null && cardNo != null && !bound.equals(cardNo)) {
            throw new WalletServer.Failure(100029, "卡号与已绑定的银行卡不符");
        }
        JsonObject bank = bank(cardNo == null ? bound : cardNo);
        if ("1".equals(p(r, "need_bind_check")) && bound == null && findCard(user, cardNo) != null) {
            throw new WalletServer.Failure(100029, "该卡已绑定，请换一张卡");
        }
        JsonObject info = new JsonObject();
        info.addProperty("bank_name", bank.get("bank_name").getAsString());
        info.addProperty("card_type", bank.get("card_type").getAsInt());
        JsonObject required = new JsonObject();
        String named = str(user, "true_name").isEmpty() || bound != null ? "1" : "0";
        required.addProperty("true_name", named);
        required.addProperty("certificate_code", named);
        required.addProperty("valid_code", "1");
        required.addProperty("valid_date", "1");
        JsonObject channel = new JsonObject();
        channel.add("card_item_required", required);
        JsonObject reply = new JsonObject();
        reply.add("card_info", info);
        reply.add("channel_info", channel);
        return reply;
    }

    /**
     * The holder must be the user's real name (a user without one takes the card's); the card is
     * added to the user's cards.
     */
    private JsonObject newCard(WalletServer.Request r, JsonObject user) {
        String cardNo = decrypt(p(r, "card_no"));
        JsonObject bank = bank(cardNo);
        if (findCard(user, cardNo) != null) {
            throw new WalletServer.Failure(100029, "该卡已绑定，请换一张卡");
        }
        checkHolder(r, user);
        JsonObject card = new JsonObject();
        card.addProperty("account_no", cardNo);
        card.addProperty("bank_name", bank.get("bank_name").getAsString());
        card.addProperty("card_type", bank.get("card_type").getAsInt());
        card.addProperty("need_sms", "0");
        update(card, r);
        user.getAsJsonArray("cards").add(card);
        return card;
    }

    private static void checkHolder(WalletServer.Request r, JsonObject user) {
        String name = p(r, "true_name");
        String id = decrypt(p(r, "certificate_code"));
        if (str(user, "true_name").isEmpty() && name != null) {
            user.addProperty("true_name", name);
            user.addProperty("certificate_code", id);
        } else if ((name != null && !name.equals(str(user, "true_name")))
                || (id != null && !id.equalsIgnoreCase(str(user, "certificate_code")))) {
            throw new WalletServer.Failure(100030, "持卡人信息与实名信息不符");
        }
    }

    private static void update(JsonObject card, WalletServer.Request r) {
        if (p(r, "mobile") != null) {
            card.addProperty("mobile", p(r, "mobile"));
        }
        if (p(r, "valid_date") != null) {
            card.addProperty("valid_date", p(r, "valid_date"));
        }
        if (p(r, "cvv2") != null) {
            card.addProperty("verify_code", decrypt(p(r, "cvv2")));
        }
    }

    /**
     * A forgotten password is set anew by the holder of a bound card with the code sent to its phone.
     */
    private JsonObject resetPwd(WalletServer.Request r) {
        JsonObject user = r.user();
        JsonObject card = boundCard(user, decrypt(p(r, "card_no")));
        checkHolder(r, user);
        if (!str(card, "mobile").equals(p(r, "mobile"))) {
            throw new WalletServer.Failure(100031, "手机号与银行预留手机号不符");
        }
        checkSms(p(r, "mobile"), p(r, "sms_code"));
        user.addProperty("pay_password", p(r, "pay_pass"));
        user.addProperty("pwd_wrong_times", 0);
        return new JsonObject();
    }
}
