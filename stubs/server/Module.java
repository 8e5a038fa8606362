package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the replacement server (see LocalServer): one area's REST modules under /v1/. Api asks
 * each area in turn; the state is Api's (its users and tables, seeded from data.json).
 */
abstract class Module {

    final Api api;

    Module(Api api) {
        this.api = api;
    }

    /**
     * The reply to a call, or null when the module is none of this area's. module is the path
     * under /v1/ without slashes at its ends; q the query; in the request's JSON ({} when none);
     * me the user of a valid token, or null when the call has none.
     */
    abstract JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me);
}
