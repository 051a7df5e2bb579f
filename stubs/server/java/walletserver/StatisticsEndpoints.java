package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The usage statistics (/mobile_stat): a log whose sign is the MD5 of its Base64 payload and the
 * salt is kept, decoded, in "stat_logs". The A/B test (/mobile_abtest): the experiment of the
 * account (pass_id) in the asked group of "abtest", with the statistics switch.
 */
final class StatisticsEndpoints {

    private StatisticsEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/mobile_stat", request -> {
            String payload = request.param("payload");
            if (payload == null || !md5(payload + "SIGN_SALT_PLACEHOLDER").equals(request.param("sign"))) {
                throw new WalletServer.Failure(5201, "签名错误");
            }
            JsonArray logs = server.state.getAsJsonArray("stat_logs");
            logs.add(JsonParser.parseString(PayEndpoints.decrypt(payload)));
            JsonObject content = new JsonObject();
            content.addProperty("received", logs.size());
            return content;
        });
        server.register("/mobile_abtest", request -> {
            JsonObject abtest = server.state.getAsJsonObject("abtest");
            String groupId = request.param("groupid");
            if (groupId == null || !abtest.has(groupId)) {
                throw new WalletServer.Failure(5202, "实验组不存在");
            }
            String uid = PayEndpoints.decrypt(request.param("pass_id"));
            JsonObject groups = abtest.getAsJsonObject(groupId);
            JsonObject content = new JsonObject();
            content.addProperty(groupId, groups.has(uid) ? groups.get(uid).getAsString() : "");
            content.add("sdk_tracker", abtest.get("sdk_tracker"));
            return content;
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
