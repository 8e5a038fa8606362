package server;

import com.google.gson.JsonObject;

import java.util.Map;

/** Part of the replacement server (see LocalServer): The courses area (orgs, channels, articles, images, schools, tasks, VIP). */
class CourseApi extends Module {

    CourseApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        return null;
    }
}
