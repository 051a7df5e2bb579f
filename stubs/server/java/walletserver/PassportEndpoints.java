package walletserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * STAND-IN for the host's account service: signs in the wallet's user by name and password and
 * hands out a BDUSS token.
 */
final class PassportEndpoints {

    private PassportEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/passport/login", request -> {
            JsonObject user = server.state.getAsJsonObject("user");
            if (!user.get("username").getAsString().equals(request.param("username"))
                    || !user.get("password").getAsString().equals(request.param("password"))) {
                throw new WalletServer.Failure(1001, "用户名或密码错误");
            }
            String bduss = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(bduss, user.get("uid").getAsString());
            JsonObject content = new JsonObject();
            content.addProperty("bduss", bduss);
            content.addProperty("uid", user.get("uid").getAsString());
            content.addProperty("display_name", user.get("display_name").getAsString());
            return content;
        });
    }
}
