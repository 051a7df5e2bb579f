package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static walletserver.PayEndpoints.str;

/**
 * Real-name verification, answered from the user's auth state (auth_idcard_state, auth_state,
 * need_reauth_idcard, need_vcode_flag, mobile, auth_commit_time under "user") and the settings under
 * "rnauth" (pre_pass_info: the steps after the identity check; words: the status pages' texts by
 * auth_idcard_state, and the result's): the auth info; the identity check, where the name and ID
 * number must be the user's (a match raises auth_state to 3); a manual review request (the account
 * goes under review); and the first pay password of a verified user. The SMS step uses the pay
 * SDK's SMS endpoints.
 */
final class RNAuthEndpoints {

    private RNAuthEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/rnauth/info", r -> info(server, r.user()));
        server.register("/rnauth/verify", r -> {
            JsonObject user = r.user();
            String[] identity = identity(r);
            if (!identity[0].equals(str(user, "true_name")) || !identity[1].equalsIgnoreCase(str(user, "certificate_code"))) {
                throw new WalletServer.Failure(5142, "姓名与身份证号不一致，请核对后重新填写");
            }
            user.addProperty("auth_state", 3);
            return info(server, user);
        });
        server.register("/rnauth/manual", r -> {
            JsonObject user = r.user();
            identity(r);
            user.addProperty("auth_idcard_state", 2);
            user.addProperty("auth_commit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return info(server, user);
        });
        server.register("/rnauth/pwd", r -> {
            JsonObject user = r.user();
            if (user.has("pay_password")) {
                throw new WalletServer.Failure(100017, "已设置支付密码");
            }
            if (user.get("auth_state").getAsInt() < 3) {
                throw new WalletServer.Failure(5139, "请先完成实名认证");
            }
            user.addProperty("pay_password", r.param("pay_pass"));
            return new JsonObject();
        });
    }

    /**
     * The name and (decrypted) ID number the request gives; both are required.
     */
    private static String[] identity(WalletServer.Request r) {
        String name = r.param("true_name");
        String id = PayEndpoints.decrypt(r.param("certificate_code"));
        if (name == null || name.isEmpty() || id == null || id.isEmpty()) {
            throw new WalletServer.Failure(5141, "请填写真实姓名和身份证号");
        }
        return new String[] {name, id};
    }

    private static JsonObject info(WalletServer server, JsonObject user) {
        JsonObject settings = server.state.getAsJsonObject("rnauth");
        JsonObject info = new JsonObject();
        for (String name : new String[] {"auth_idcard_state", "auth_state", "need_reauth_idcard"}) {
            info.add(name, user.get(name));
        }
        info.addProperty("has_mobile_pwd", user.has("pay_password") ? 1 : 0);
        info.addProperty("true_name", str(user, "true_name"));
        info.addProperty("certificate_code_ec", PayEndpoints.encrypt(str(user, "certificate_code")));
        info.addProperty("can_bind_card_flag", "1");
        JsonArray cards = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("cards")) {
            String account = e.getAsJsonObject().get("account_no").getAsString();
            JsonObject card = new JsonObject();
            card.add("bank_name", e.getAsJsonObject().get("bank_name"));
            card.addProperty("account_no", "尾号" + account.substring(account.length() - 4));
            cards.add(card);
        }
        info.add("bind_card_list", cards);
        JsonObject allWords = settings.getAsJsonObject("words");
        String state = user.get("auth_idcard_state").getAsString();
        JsonObject words = allWords.has(state) ? allWords.getAsJsonObject(state).deepCopy() : new JsonObject();
        if (!str(user, "auth_commit_time").isEmpty()) {
            words.addProperty("result_commitTime", "提交时间：" + str(user, "auth_commit_time"));
        }
        for (String name : allWords.getAsJsonObject("success").keySet()) {
            words.add(name, allWords.getAsJsonObject("success").get(name));
        }
        info.add("auth_result_words", words);
        info.add("pre_pass_info", settings.get("pre_pass_info"));
        JsonObject repair = new JsonObject();
        repair.add("mobile_num", user.get("mobile"));
        repair.add("need_vcode_flag", user.get("need_vcode_flag"));
        info.add("repair_data", repair);
        return info;
    }
}
