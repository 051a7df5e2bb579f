/*
 * Registers handlers that read the "fastpay" object taken from server state at registration, and
 * the two order routes also write into the shared "orders" object. Every route that takes a number
 * first resolves it through where and then carrier. where accepts only an eleven-digit number
 * starting with 1 and tries its prefixes from seven digits down to three. So an unknown prefix
 * fails with 19030, and a carrier with no entry fails with 19031, before anything else runs. The
 * order routes first match the request against the carrier's faces or plans. order then applies
 * the optional real-name check and stores an order keyed "F" plus one more than the current order
 * count.
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static walletserver.PayEndpoints.str;

/**
 * Phone credit and data-plan top-up: a number's province and carrier by its prefix (the longest one
 * in "fastpay".segments), each served carrier's faces with their prices, promotions and data plans
 * (national and by province) in "fastpay".carriers, the user's bound number, the promotion line,
 * and top-up orders that the pay SDK pays ("orders"; paying lowers the balance and adds a record).
 */
final class FastPayEndpoints {

    private FastPayEndpoints() {
    }

    static void register(WalletServer server) {
        JsonObject fastpay = server.state.getAsJsonObject("fastpay");
        server.register("/fastpay/location", r -> location(fastpay, r.param("mobile")));
        server.register("/fastpay/bind_mobile", r -> {
            String mobile = str(r.user(), "mobile");
            JsonObject content = location(fastpay, mobile);
            content.addProperty("mobile", mobile);
            content.addProperty("total_mobile_msg", str(content, "mobile_msg"));
            content.add("mobile_business_hall", fastpay.get("business_hall"));
            content.add("help_page", fastpay.get("help_page"));
            return content;
        });
        server.register("/fastpay/promotion", r -> {
            JsonObject content = new JsonObject();
            content.addProperty("promotion_txt", str(fastpay, "promotion_txt"));
            return content;
        });
        server.register("/fastpay/order", r -> {
            JsonObject user = r.user();
            String mobile = r.param("key_mobile");
            String face = r.param("param_key_face_value");
            for (JsonElement price : carrier(fastpay, where(fastpay, mobile)).getAsJsonArray("faces")) {
                if (face.equals(str(price.getAsJsonObject(), "face"))) {
                    if (!str(price.getAsJsonObject(), "sell_price").equals(r.param("param_key_price"))) {
                        throw new WalletServer.Failure(19041, "价格已变动，请刷新后重试");
                    }
                    return order(server, user, "话费充值" + Long.parseLong(face) / 100 + "元 " + mobile, r.param("param_key_price"));
                }
            }
            throw new WalletServer.Failure(19040, "该面额暂不可充");
        });
        server.register("/traffic/faces", r -> {
            String mobile = r.param("mobile") == null || r.param("mobile").isEmpty() ? str(r.user(), "mobile") : r.param("mobile");
            String[] where = where(fastpay, mobile);
            JsonObject content = fastpay.getAsJsonObject("traffic").deepCopy();
            content.addProperty("mobile", mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7));
            content.addProperty("province", where[0]);
            content.addProperty("provider", where[1]);
            JsonArray groups = new JsonArray();
            JsonObject byName = new JsonObject();
            for (JsonElement plan : plans(fastpay, where)) {
                String name = str(plan.getAsJsonObject(), "denomination");
                if (!byName.has(name)) {
                    JsonObject group = new JsonObject();
                    group.addProperty("name", name);
                    group.add("faces", new JsonArray());
                    byName.add(name, group);
                    groups.add(group);
                }
                byName.getAsJsonObject(name).getAsJsonArray("faces").add(plan);
            }
            content.add("faceGroups", groups);
            return content;
        });
        server.register("/traffic/order", r -> {
            JsonObject user = r.user();
            String mobile = r.param("accountNo");
            for (JsonElement e : plans(fastpay, where(fastpay, mobile))) {
                JsonObject plan = e.getAsJsonObject();
                if (str(plan, "id").equals(r.param("denominationId")) && str(plan, "modelId").equals(r.param("modelId"))) {
                    return order(server, user, "流量充值" + str(plan, "denomination") + " " + mobile, str(plan, "actualPrice"));
                }
            }
            throw new WalletServer.Failure(19042, "该流量包已下架");
        });
    }

    /**
     * The number's province and carrier; an unknown number is refused.
     */
    private static String[] where(JsonObject fastpay, String mobile) {
        for (int length = 7; mobile != null && mobile.matches("1\\d{10}") && length >= 3; length--) {
            JsonElement segment = fastpay.getAsJsonObject("segments").get(mobile.substring(0, length));
            if (segment != null) {
                JsonArray w = segment.getAsJsonArray();
                return new String[] {w.get(0).getAsString(), w.get(1).getAsString()};
            }
        }
        throw new WalletServer.Failure(19030, "号码有误，请核对");
    }

    private static JsonObject carrier(JsonObject fastpay, String[] where) {
        JsonObject carrier = fastpay.getAsJsonObject("carriers").getAsJsonObject(where[1]);
        if (carrier == null) {
            throw new WalletServer.Failure(19031, "暂不支持" + where[1] + "号码充值");
        }
        return carrier;
    }

    private static JsonObject location(JsonObject fastpay, String mobile) {
        String[] where = where(fastpay, mobile);
        JsonObject carrier = carrier(fastpay, where);
        JsonObject content = new JsonObject();
        content.addProperty("mobile_msg", where[0] + where[1]);
        content.addProperty("area", where[0]);
        content.addProperty("operator", where[1]);
        content.addProperty("area_operator", where[0] + where[1]);
        content.add("price_info", carrier.get("faces"));
        content.add("promotion_info", carrier.get("promotions"));
        return content;
    }

    /**
     * The carrier's national plans, then the province's.
     */
    private static JsonArray plans(JsonObject fastpay, String[] where) {
        JsonArray plans = new JsonArray();
        for (Map.Entry<String, JsonElement> area : carrier(fastpay, where).getAsJsonObject("plans").entrySet()) {
            if (area.getKey().equals("全国") || area.getKey().equals(where[0])) {
                plans.addAll(area.getValue().getAsJsonArray());
            }
        }
        return plans;
    }

    /**
     * With "need_auth" set, a user whose identity is not checked (auth_state below 3) is refused.
     */
    private static JsonObject order(WalletServer server, JsonObject user, String goods, String amount) {
        if (server.state.getAsJsonObject("fastpay").has("need_auth") && user.get("auth_state").getAsInt() < 3) {
            throw new WalletServer.Failure(5139, "请先完成实名认证");
        }
        JsonObject orders = server.state.getAsJsonObject("orders");
        String orderNo = "F" + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("goods_name", goods);
        order.addProperty("sp_name", "手机充值");
        order.addProperty("sp_no", "fastpay");
        order.addProperty("total_amount", amount);
        orders.add(orderNo, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("pay_url", "https://wallet.example/cashdesk?order_no=" + orderNo);
        return reply;
    }
}
