/*
 * For each pair in SECTIONS, the named section of the "home_vip" state is copied and sent only
 * when its fingerprint differs from the request parameter paired with it. For a signed-in user,
 * the header copy gets the display name and a fingerprint suffixed with the uid, so switching
 * accounts resends it. The user part counts the trades from PersonalEndpoints.trades and counts
 * those in state "9" as receivable.
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * The VIP home's data (bean 49156): each section whose fingerprint the app does not already hold,
 * the header for the signed-in account, and that account's assets (balance, cards, coupons,
 * the trades the records list shows and how many of them wait to be received) from the wallet's
 * state. A token the server does not know is refused with 5003.
 */
final class HomeVipEndpoints {

    private static final String[][] SECTIONS = {{"paycode3", "paycode_fingerprint"},
            {"feedback3", "feedback_fingerprint"}, {"title_info3", "title_fingerprint"},
            {"banner3", "banner_fingerprint"}, {"assets3", "assets_fingerprint"}, {"sdk_life3", "service_fingerprint"}};

    private HomeVipEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/mobile_home_vip", request -> {
            JsonObject home = server.state.getAsJsonObject("home_vip");
            if (home == null) {
                throw new WalletServer.Failure(5100, "首页配置不存在");
            }
            if (request.bduss != null && !request.isLogin()) {
                throw new WalletServer.Failure(5003, "请先登录");
            }
            JsonObject content = new JsonObject();
            content.add("android_prefix", home.get("android_prefix"));
            for (String[] section : SECTIONS) {
                JsonObject data = home.getAsJsonObject(section[0]).deepCopy();
                if (section[0].equals("title_info3") && request.isLogin()) {
                    // The header names the account, so its fingerprint changes with the account.
                    data.getAsJsonArray("data").get(0).getAsJsonObject().add("user_name",
                            request.user().get("display_name"));
                    data.addProperty("fingerprint", data.get("fingerprint").getAsString() + "-"
                            + request.user().get("uid").getAsString());
                }
                if (!data.get("fingerprint").getAsString().equals(request.param(section[1]))) {
                    content.add(section[0], data);
                }
            }
            content.add("user", user(request));
            return content;
        });
    }

    private static JsonObject user(WalletServer.Request request) {
        JsonObject user = new JsonObject();
        user.addProperty("is_login", request.isLogin() ? "1" : "0");
        if (!request.isLogin()) {
            return user;
        }
        JsonObject account = request.user();
        JsonObject balance = new JsonObject();
        balance.addProperty("can_amount3", new BigDecimal(account.get("balance").getAsString()).movePointLeft(2).toPlainString());
        user.add("balance", balance);
        user.addProperty("bind_card_num", account.getAsJsonArray("cards").size());
        String coupons = String.valueOf(account.getAsJsonArray("coupons").size());
        JsonObject coupon = new JsonObject();
        coupon.addProperty("coupon_count", coupons);
        coupon.addProperty("coupon_count3", coupons);
        user.add("coupon", coupon);
        JsonArray trades = PersonalEndpoints.trades(request.server);
        int receivable = 0;
        for (JsonElement e : trades) {
            receivable += "9".equals(PayEndpoints.str(e.getAsJsonObject(), "state")) ? 1 : 0;
        }
        String records = String.valueOf(trades.size());
        JsonObject transation = new JsonObject();
        transation.addProperty("transation_count", records);
        transation.addProperty("transation_count3", records);
        transation.addProperty("receivebale_count", String.valueOf(receivable));
        user.add("transation", transation);
        return user;
    }
}
