/*
 * Serves users/collect from the in-memory "collects" table: POST adds a record unless that user
 * already has one with the same Type and Content (644), DELETE removes one by its Id or by typeid
 * and contentid, and GET lists records joined with the rows they name, with Collectcount on images
 * kept in step.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server (see LocalServer): users/collect, what a user collects, by Type:
 * 1 questions, 2 articles, 3 images, 4 schools (subscriptions). Records live in the table
 * "collects" {Id, Uid, Type, Content (the collected row's Id), Time}; a list joins each record
 * with what it names.
 */
class CollectApi extends Module {

    /** By Type: the table a record's Content names, and the key that carries that row. */
    private static final String[][] JOINS = {{}, {"questions"}, {"articles", "HtmlInfo"}, {"images", "ImgInfo"}, {"schools", "SchoolInfo"}};

    CollectApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        if (!module.equals("users/collect") && !module.startsWith("users/collect/")) {
            return null;
        }
        String param = module.substring("users/collect".length()).replaceFirst("^/", "");
        if (method.equals("POST")) {
            String uid = me != null ? me.get("Uid").getAsString() : Api.str(in, "Uid");
            int type = in.has("Type") ? in.get("Type").getAsInt() : 0;
            if (uid.isEmpty() || type < 1 || type >= JOINS.length || !in.has("Content")) {
                return Api.reply(620);
            }
            int content = in.get("Content").getAsInt();
            if (record(uid, type, content) != null) {
                return Api.reply(644);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Uid", uid);
            row.addProperty("Type", type);
            row.addProperty("Content", content);
            row.addProperty("Time", Api.now());
            api.insert("collects", row);
            count(type, content, 1);
            return Api.reply(200, "id", row.get("Id").getAsInt());
        } else if (method.equals("DELETE")) {
            JsonObject row;
            if (param.equals("by")) {
                if (me == null) {
                    return Api.reply(626);
                }
                row = record(me.get("Uid").getAsString(), Integer.parseInt(q.get("typeid")), Integer.parseInt(q.get("contentid")));
            } else {
                row = param.matches("\\d+") ? api.find("collects", "Id", param) : null;
            }
            if (row == null) {
                return Api.reply(403);
            }
            api.rows("collects").remove(row);
            count(row.get("Type").getAsInt(), row.get("Content").getAsInt(), -1);
            return Api.reply(200);
        } else if (method.equals("GET")) {
            return list(q);
        }
        return Api.reply(620);
    }

    private JsonObject list(Map<String, String> q) {
        JsonArray records = LocalServer.select(api.rows("collects"), q);
        int type = -1;
        for (JsonElement e : records) {
            type = e.getAsJsonObject().get("Type").getAsInt();
        }
        if (type == 1) {
            List<Integer> ids = new ArrayList<Integer>();
            for (JsonElement e : records) {
                ids.add(e.getAsJsonObject().get("Content").getAsInt());
            }
            JsonObject bundle = new JsonObject();
            bundle.add("CollectInfo", records);
            bundle.add("QuestionInfo", api.questions.bundle(ids));
            return Api.reply(200, "CollectRecord", bundle);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            int t = record.get("Type").getAsInt();
            JsonObject row = api.find(JOINS[t][0], "Id", record.get("Content").getAsInt());
            if (t == 4) {
                record.addProperty("SchoolId", record.get("Content").getAsInt());
                record.addProperty("Typeid", row != null && row.has("Typeid") ? row.get("Typeid").getAsInt() : 0);
            }
            if (row != null) {
                record.add(JOINS[t][1], row);
            }
            out.add(record);
        }
        return Api.reply(200, "CollectRecord", out);
    }

    private JsonObject record(String uid, int type, int content) {
        for (JsonElement e : api.rows("collects")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("Uid").getAsString().equals(uid) && r.get("Type").getAsInt() == type && r.get("Content").getAsInt() == content) {
                return r;
            }
        }
        return null;
    }

    /** Keeps an image's Collectcount in step with its collect records. */
    private void count(int type, int content, int delta) {
        JsonObject image = type == 3 ? api.find("images", "Id", content) : null;
        if (image != null && image.has("Collectcount")) {
            image.addProperty("Collectcount", image.get("Collectcount").getAsInt() + delta);
        }
    }
}
