package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** Part of the replacement server (see LocalServer): The profile and shop area (products, addresses, orders, messages, follows). */
class MallApi extends Module {

    MallApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        return null;
    }
}
