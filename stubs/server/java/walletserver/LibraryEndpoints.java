/*
 * Registers three independent groups of routes. The package route gathers the indexed
 * cachedPackages[i][field] parameters into one name-to-version map. It returns each entry of
 * "webcache_packages" whose version differs, so a package the app did not send is always returned.
 * The FIDO routes share the "fido" state object: challenge stores a random hex challenge, and
 * register clears it before comparing, so each challenge can be tried once even on a mismatch.
 * register then stores the answer's keyID, and an empty key_id means not registered. cashier
 * applies at most one coupon, the enabled one with the largest discount, and only when preOrder is
 * "1" and the decrypted atbc is a known session.
 */
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The library calls' endpoints. Web cache: of the packages in "webcache_packages", those the app has
 * not cached in that version. LBS dynamic cashier: an order of "orders" with the pay channels of
 * "lbspay_channels"; for a signed-in caller (its atbc cookie) the own channel (126) carries the
 * order's best coupon, which the paid amount takes off. Fingerprint (FIDO): a challenge for the
 * signed-in user, registering the key that answers it, unregistering, and the status (state "fido").
 */
final class LibraryEndpoints {

    private static final Pattern CACHED = Pattern.compile("cachedPackages\\[(\\d+)\\]\\[(\\w+)\\]");

    private LibraryEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/precache-management-service/get_packages", r -> {
            Map<String, Map<String, String>> cached = new HashMap<>();
            for (Map.Entry<String, String> param : r.params.entrySet()) {
                Matcher m = CACHED.matcher(param.getKey());
                if (m.matches()) {
                    cached.computeIfAbsent(m.group(1), i -> new HashMap<>()).put(m.group(2), param.getValue());
                }
            }
            Map<String, String> versions = new HashMap<>();
            cached.values().forEach(p -> versions.put(p.get("name"), p.get("version")));
            JsonArray packages = new JsonArray();
            for (JsonElement p : server.state.getAsJsonArray("webcache_packages")) {
                JsonObject pkg = p.getAsJsonObject();
                if (!pkg.get("version").getAsString().equals(versions.get(pkg.get("name").getAsString()))) {
                    packages.add(pkg);
                }
            }
            JsonObject content = new JsonObject();
            content.add("packages", packages);
            return content;
        });
        server.register("/proxy/req/dynamiccashier", r -> cashier(server, r));
        server.register("/fido/challenge", r -> {
            JsonObject user = r.user();
            String challenge = Long.toHexString(ThreadLocalRandom.current().nextLong());
            fido(server).addProperty("challenge", challenge);
            JsonObject request = new JsonObject();
            request.addProperty("op", "Reg");
            request.addProperty("challenge", challenge);
            request.addProperty("username", user.get("uid").getAsString());
            JsonArray uafRequest = new JsonArray();
            uafRequest.add(request);
            JsonObject content = new JsonObject();
            content.addProperty("uafRequest", uafRequest.toString());
            content.addProperty("lifetimeMillis", 60000);
            content.addProperty("description", "开通指纹支付");
            return content;
        });
        server.register("/fido/register", r -> {
            r.user();
            JsonObject fido = fido(server);
            JsonObject answer = JsonParser.parseString(String.valueOf(r.param("uafResponse")))
                    .getAsJsonArray().get(0).getAsJsonObject();
            String challenge = fido.get("challenge").getAsString();
            fido.addProperty("challenge", "");
            if (challenge.isEmpty() || !challenge.equals(answer.get("challenge").getAsString())) {
                throw new WalletServer.Failure(6001, "验证已过期，请重试");
            }
            fido.add("key_id", answer.get("keyID"));
            return new JsonObject();
        });
        server.register("/fido/unregister", r -> {
            r.user();
            if (fido(server).get("key_id").getAsString().isEmpty()) {
                throw new WalletServer.Failure(6002, "未开通指纹支付");
            }
            fido(server).addProperty("key_id", "");
            return new JsonObject();
        });
        server.register("/fido/status", r -> {
            JsonObject user = r.user();
            String keyId = fido(server).get("key_id").getAsString();
            JsonObject fingerprint = new JsonObject();
            fingerprint.addProperty("registered", !keyId.isEmpty());
            fingerprint.addProperty("key_id", keyId);
            JsonObject userInfo = new JsonObject();
            userInfo.add("uid", user.get("uid"));
            userInfo.add("display_name", user.get("display_name"));
            JsonObject content = new JsonObject();
            content.add("fingerprint", fingerprint);
            content.add("user_info", userInfo);
            return content;
        });
    }

    private static JsonObject fido(WalletServer server) {
        return server.state.getAsJsonObject("fido");
    }

    private static JsonObject cashier(WalletServer server, WalletServer.Request r) {
        String orderNo = r.param("order_no");
        JsonObject order = orderNo == null ? null : server.state.getAsJsonObject("orders").getAsJsonObject(orderNo);
        if (order == null) {
            throw new WalletServer.Failure(100001, "订单不存在");
        }
        JsonObject req = JsonParser.parseString(r.param("reqData")).getAsJsonObject();
        String atbc = PayEndpoints.decrypt(req.get("atbc").getAsString());
        boolean login = "1".equals(req.get("preOrder").getAsString()) && server.sessions.containsKey(atbc);
        long total = Long.parseLong(order.get("total_amount").getAsString());
        JsonObject best = null;
        if (login && order.has("coupon_list")) {
            for (JsonElement c : order.getAsJsonArray("coupon_list")) {
                JsonObject coupon = c.getAsJsonObject();
                if (coupon.get("enable").getAsBoolean() && (best == null
                        || PayEndpoints.amount(coupon, "discount_amount") > PayEndpoints.amount(best, "discount_amount"))) {
                    best = coupon;
                }
            }
        }
        long discount = best == null ? 0 : PayEndpoints.amount(best, "discount_amount");
        JsonArray platform = server.state.getAsJsonArray("lbspay_channels").deepCopy();
        for (JsonElement c : platform) {
            if (best != null && c.getAsJsonObject().get("id").getAsInt() == 126) {
                JsonObject coupon = new JsonObject();
                coupon.add("desc", best.get("description"));
                coupon.addProperty("amount", PayEndpoints.yuan(discount));
                c.getAsJsonObject().add("coupon", coupon);
            }
        }
        JsonObject amounts = new JsonObject();
        amounts.addProperty("total_amount", PayEndpoints.yuan(total));
        amounts.addProperty("paid_amount", PayEndpoints.yuan(total - discount));
        JsonObject channels = new JsonObject();
        channels.add("platform", platform);
        JsonObject pay = new JsonObject();
        pay.add("channels", channels);
        JsonObject content = new JsonObject();
        content.addProperty("tn", "LBS" + orderNo);
        content.add("order", amounts);
        content.add("pay", pay);
        return content;
    }
}
