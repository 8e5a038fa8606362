package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement server (see LocalServer): the questions area. Tables: "questions" {Id,
 * Uid, Type, Contestid, Classid, Subjectid, Lessonid, Content, Phonemodel, Location, Picture
 * ("key1|key2"), Time, Recommendurl, Recommendtitle, Top (1: in the essence list)}, "comments" {Id,
 * Type (0 answer, 1 the asker's follow-up), Content, Uid, Quid, Questionid, Picture, Time},
 * "replys" {Id, Commentid, Questionid, Uid, Auid, Content, Picture, Time}, "goods" {Id,
 * Questionid, Uid}, "grades" {Id, Questionid, Points, Channelid, Uid}, "reports" {Id, Uid,
 * Questionid, Content, Time}. Lists answer a question bundle under "data", newest first, paged
 * by offset and limit.
 */
class QuestionsApi extends Module {

    QuestionsApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        if (module.equals("system/report") && method.equals("POST")) {
            return report(in, me);
        }
        if (!module.matches("questions(/.*)?") || module.startsWith("questions/contest")) {
            return null;
        }
        String path = module.substring("questions".length()).replaceFirst("^/", "");
        if (method.equals("GET")) {
            JsonArray rows;
            if (path.isEmpty()) {
                rows = api.rows("questions");
            } else if (path.equals("mulit") || path.equals("alldata/mulit")) {
                List<Integer> ids = new ArrayList<Integer>();
                for (String id : q.getOrDefault("questions", "").split(",")) {
                    if (id.matches("\\d+")) {
                        ids.add(Integer.parseInt(id));
                    }
                }
                return Api.reply(200, "data", bundle(ids));
            } else if (path.equals("top")) {
                rows = where("questions", "Top", 1);
            } else if (path.equals("mine")) {
                rows = where("questions", "Uid", q.getOrDefault("uid", ""));
            } else if (path.equals("aboutme")) {
                if (me == null) {
                    return Api.reply(626);
                }
                rows = aboutMe(me.get("Uid").getAsString());
            } else {
                return Api.reply(404);
            }
            return Api.reply(200, "data", bundle(page(rows, q)));
        }
        if (me == null) {
            return Api.reply(626);
        }
        String uid = me.get("Uid").getAsString();
        if (method.equals("POST") && path.isEmpty()) {
            return ask(me, in);
        } else if (method.equals("DELETE") && path.matches("\\d+")) {
            return deleteQuestion(me, Integer.parseInt(path));
        } else if (method.equals("DELETE") && path.matches("comment/\\d+")) {
            String table = q.containsKey("commentid") ? "replys" : "comments";
            JsonObject row = api.find(table, "Id", path.substring("comment/".length()));
            if (row == null || !row.get("Uid").getAsString().equals(uid)) {
                return Api.reply(403);
            }
            api.rows(table).remove(row);
            if (table.equals("comments")) {
                removeWhere("replys", "Commentid", row.get("Id").getAsInt());
            }
            return Api.reply(200);
        } else if (!method.equals("POST") || !path.matches("comment|reply|good|grade")) {
            return Api.reply(404);
        }
        JsonObject question = api.find("questions", "Id", Api.str(in, "Questionid"));
        if (question == null) {
            return Api.reply(620);
        }
        int qid = question.get("Id").getAsInt();
        JsonObject row = new JsonObject();
        row.addProperty("Questionid", qid);
        row.addProperty("Uid", uid);
        if (path.equals("comment") || path.equals("reply")) {
            String content = Api.str(in, "Content").trim(), picture = Api.str(in, "Picture");
            if (content.isEmpty() && picture.isEmpty()) {
                return Api.reply(620);
            }
            if (path.equals("reply")) {
                JsonObject comment = api.find("comments", "Id", Api.str(in, "Commentid"));
                if (comment == null || comment.get("Questionid").getAsInt() != qid || api.user("Uid", Api.str(in, "Auid")) == null) {
                    return Api.reply(620);
                }
                row.addProperty("Commentid", comment.get("Id").getAsInt());
                row.addProperty("Auid", Api.str(in, "Auid"));
            } else {
                row.addProperty("Type", uid.equals(question.get("Uid").getAsString()) ? 1 : 0);
                row.addProperty("Quid", question.get("Uid").getAsString());
            }
            row.addProperty("Content", content);
            row.addProperty("Picture", picture);
            row.addProperty("Time", Api.now());
            api.insert(path.equals("reply") ? "replys" : "comments", row);
        } else {
            String table = path + "s";
            if (path.equals("grade")) {
                int points = in.has("Points") ? in.get("Points").getAsInt() : 0;
                if (me.get("Role").getAsInt() != 1) {
                    return Api.reply(403);
                }
                if (points < 50 || points > 99) {
                    return Api.reply(620);
                }
                row.addProperty("Points", points);
                row.addProperty("Channelid", in.has("Channelid") ? in.get("Channelid").getAsInt() : 0);
            }
            for (JsonElement e : where(table, "Questionid", qid)) {
                if (e.getAsJsonObject().get("Uid").getAsString().equals(uid)) {
                    return Api.reply(644);
                }
            }
            api.insert(table, row);
            if (path.equals("grade") && question.get("Lessonid").getAsInt() > 0) {
                api.study.graded(question.get("Uid").getAsString(), question.get("Lessonid").getAsInt(), row.get("Points").getAsInt());
            }
        }
        return Api.reply(200, "id", row.get("Id").getAsInt());
    }

    /** A new question of the user: its text or at least one picture, and its kind of work. */
    private JsonObject ask(JsonObject me, JsonObject in) {
        if (Api.str(in, "Content").trim().isEmpty() && Api.str(in, "Picture").isEmpty()) {
            return Api.reply(620);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Uid", me.get("Uid").getAsString());
        for (String key : new String[]{"Type", "Contestid", "Classid", "Subjectid", "Lessonid"}) {
            row.addProperty(key, in.has(key) ? in.get(key).getAsInt() : 0);
        }
        for (String key : new String[]{"Content", "Phonemodel", "Location", "Picture"}) {
            row.addProperty(key, Api.str(in, key));
        }
        row.addProperty("Time", Api.now());
        row.addProperty("Recommendurl", "");
        row.addProperty("Recommendtitle", "");
        row.addProperty("Top", 0);
        api.insert("questions", row);
        me.addProperty("Questioncount", me.get("Questioncount").getAsInt() + 1);
        return Api.reply(200, "Questionid", row.get("Id").getAsInt());
    }

    /** Officials (Role 4) take a question down, with everything said about it. */
    private JsonObject deleteQuestion(JsonObject me, int qid) {
        JsonObject question = api.find("questions", "Id", qid);
        if (me.get("Role").getAsInt() != 4) {
            return Api.reply(403);
        }
        if (question == null) {
            return Api.reply(404);
        }
        api.rows("questions").remove(question);
        for (String table : new String[]{"comments", "replys", "goods", "grades"}) {
            removeWhere(table, "Questionid", qid);
        }
        JsonObject asker = api.user("Uid", question.get("Uid").getAsString());
        if (asker != null) {
            asker.addProperty("Questioncount", Math.max(0, asker.get("Questioncount").getAsInt() - 1));
        }
        return Api.reply(200);
    }

    private JsonObject report(JsonObject in, JsonObject me) {
        String uid = me != null ? me.get("Uid").getAsString() : Api.str(in, "Uid");
        if (api.user("Uid", uid) == null || Api.str(in, "Content").isEmpty()) {
            return Api.reply(620);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Uid", uid);
        row.addProperty("Questionid", in.has("Questionid") ? in.get("Questionid").getAsInt() : 0);
        row.addProperty("Content", Api.str(in, "Content"));
        row.addProperty("Time", Api.now());
        api.insert("reports", row);
        return Api.reply(200);
    }

    /** The questions the user asked, answered, replied in, was replied to in, or graded. */
    private JsonArray aboutMe(String uid) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (String table : new String[]{"comments", "replys", "grades"}) {
            for (JsonElement e : api.rows(table)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("Uid").getAsString().equals(uid) || (r.has("Auid") && r.get("Auid").getAsString().equals(uid))) {
                    ids.add(r.get("Questionid").getAsInt());
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : api.rows("questions")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("Uid").getAsString().equals(uid) || ids.contains(r.get("Id").getAsInt())) {
                out.add(r);
            }
        }
        return out;
    }

    /** The ids of a page of the rows, newest first, as offset and limit ask. */
    private static List<Integer> page(JsonArray rows, Map<String, String> q) {
        Map<String, String> paging = new HashMap<String, String>();
        paging.put("sortby", "Id");
        paging.put("order", "desc");
        paging.put("offset", q.getOrDefault("offset", "0"));
        paging.put("limit", q.getOrDefault("limit", "10"));
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonElement e : LocalServer.select(rows, paging)) {
            ids.add(e.getAsJsonObject().get("Id").getAsInt());
        }
        return ids;
    }

    private JsonArray where(String table, String key, Object value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.rows(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) {
                out.add(e);
            }
        }
        return out;
    }

    private void removeWhere(String table, String key, int value) {
        for (Iterator<JsonElement> it = api.rows(table).iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get(key).getAsInt() == value) {
                it.remove();
            }
        }
    }

    /**
     * The question bundle of these questions, in their order: the questions, all their comments,
     * replys, goods and grades (oldest first), and the public profile of every user they name.
     */
    JsonObject bundle(List<Integer> ids) {
        JsonObject b = new JsonObject();
        Set<String> uids = new LinkedHashSet<String>();
        Set<Integer> found = new LinkedHashSet<Integer>();
        JsonArray questions = new JsonArray();
        for (int id : ids) {
            JsonObject question = api.find("questions", "Id", id);
            if (question != null) {
                questions.add(question);
                found.add(id);
                uids.add(question.get("Uid").getAsString());
            }
        }
        b.add("questions", questions);
        for (String table : new String[]{"comments", "replys", "goods", "grades"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : api.rows(table)) {
                JsonObject r = e.getAsJsonObject();
                if (found.contains(r.get("Questionid").getAsInt())) {
                    rows.add(r);
                    uids.add(r.get("Uid").getAsString());
                    if (r.has("Auid")) {
                        uids.add(r.get("Auid").getAsString());
                    }
                }
            }
            b.add(table, rows);
        }
        JsonArray users = new JsonArray();
        for (String uid : uids) {
            JsonObject profile = api.profile(uid);
            if (profile != null) {
                users.add(profile);
            }
        }
        b.add("users", users);
        return b;
    }
}
