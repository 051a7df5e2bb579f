package walletserver;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * The home config (bean 49157): the config of the page type asked for, or only the login state when
 * the fingerprints and changed sign the app sends match the current config. The changed sign carries
 * the signed-in account.
 */
final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(WalletServer server) {
        server.register("/mobile_home_config", request -> {
            JsonObject homes = server.state.getAsJsonObject("home");
            String pageType = request.param("page_type");
            if (homes == null || pageType == null || !homes.has(pageType)) {
                throw new WalletServer.Failure(5100, "首页配置不存在");
            }
            JsonObject config = homes.getAsJsonObject(pageType).deepCopy();
            // The sign changes with the account the request signs in, so a login change sends the
            // whole config again.
            config.addProperty("changedSign", config.get("changedSign").getAsString()
                    + (request.isLogin() ? "-" + server.sessions.get(request.bduss) : ""));
            boolean unchanged = Objects.equals(request.param("content_fingerprint"),
                    config.getAsJsonObject("layout_content").get("fingerprint").getAsString())
                    && Objects.equals(request.param("title_fingerprint"),
                    config.getAsJsonObject("layout_title").get("fingerprint").getAsString())
                    && Objects.equals(request.param("changed_sign"), config.get("changedSign").getAsString());
            JsonObject content = unchanged ? new JsonObject() : config;
            content.addProperty("is_login", request.isLogin() ? "1" : "0");
            return content;
        });
    }
}
