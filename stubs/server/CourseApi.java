/*
 * Answers the course, school, image, VIP and task requests from the in-memory tables, returning
 * null for any module it does not handle. Opening a course goes through mayOpen (free, bought, or
 * within the user's VIP level) and raises its View. Praises change Goodcount on the image row.
 * Purchases spend diamonds through Api.spend and change Userlevel or Money on the user's own row.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement server (see LocalServer): the courses area. Courses ("channels": Type 1
 * video, 2 article, 3 images; Public 1 free, else bought with diamonds or open from its Viplevel
 * up) with their videos, articles, image sets and images, comments and praises; schools; VIP
 * levels; tasks and their rewards. Plain lists (orgs/list, channels/tags, images/tags,
 * schools/leftlist, schools/html, questions/contestinfo, questions/contestad, products/vipinfo,
 * users/tasklist, users/taskrecord, images with a query) are the tables of the same name.
 */
class CourseApi extends Module {

    CourseApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        if (get && module.equals("channels/list")) {
            return Api.reply(200, "ChannelList", channels(q));
        } else if (module.equals("channels/comment")) {
            return get ? comments(q) : post ? comment(in) : null;
        } else if (get && (module.equals("videos/list") || module.equals("articles/list") || module.equals("images/list"))) {
            return open(module, q, me);
        } else if (post && module.equals("articles/view")) {
            return view("articles", q.get("htmlid"));
        } else if (post && module.equals("images/view")) {
            return view("images", q.get("imageid"));
        } else if (module.equals("images/good") || module.startsWith("images/good/")) {
            return post ? praise(in, me) : method.equals("DELETE") ? unpraise(module.substring("images/good".length()).replace("/", "")) : null;
        } else if (get && module.equals("images/query")) {
            return imagesByTag(q);
        } else if (get && module.equals("schools/list")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : LocalServer.select(api.rows("schools"), q)) {
                JsonObject school = e.getAsJsonObject(), row = new JsonObject();
                row.add("Id", school.get("Id"));
                row.add("SchoolId", school.get("Id"));
                row.add("Typeid", school.get("Typeid"));
                row.add("SchoolInfo", school);
                out.add(row);
            }
            return Api.reply(200, "SchoolInfos", out);
        } else if (post && module.equals("products/channel")) {
            return me == null ? Api.reply(626) : buyCourse(me, in.has("Channelid") ? in.get("Channelid").getAsInt() : 0);
        } else if (post && module.equals("products/vip")) {
            return me == null ? Api.reply(626) : buyVip(me, q.get("vipid"));
        } else if (post && module.equals("users/taskaward")) {
            return me == null ? Api.reply(626) : award(me, q.get("taskid"));
        }
        return null;
    }

    /** The value of one condition of the query (K:V,...), or null. */
    private static String cond(Map<String, String> q, String key) {
        for (String c : (q.get("query") == null ? "" : q.get("query")).split(",")) {
            if (c.startsWith(key + ":")) {
                return c.substring(key.length() + 1);
            }
        }
        return null;
    }

    /** The course list; a Title condition matches the titles that contain it. */
    private JsonArray channels(Map<String, String> q) {
        JsonArray rows = api.rows("channels");
        String title = cond(q, "Title");
        if (title != null) {
            JsonArray some = new JsonArray();
            for (JsonElement e : rows) {
                if (e.getAsJsonObject().get("Title").getAsString().contains(title)) {
                    some.add(e);
                }
            }
            rows = some;
            q = new HashMap<String, String>(q);
            q.put("query", q.get("query").replaceAll("(^|,)Title:[^,]*", "").replaceFirst("^,", ""));
        }
        return LocalServer.select(rows, q);
    }

    /** Whether the user may open the course: free, bought, or within the user's VIP level. */
    boolean mayOpen(JsonObject course, JsonObject me) {
        int vip = course.get("Viplevel").getAsInt();
        return course.get("Public").getAsInt() == 1 || me != null && (api.bought(me.get("Uid").getAsString(), "channel", course.get("Id").getAsInt())
                || vip > 0 && me.get("Userlevel").getAsInt() >= vip);
    }

    /** A course's videos, articles or image sets; 629 when the user may not open it. */
    private JsonObject open(String module, Map<String, String> q, JsonObject me) {
        JsonObject course = api.find("channels", "Id", cond(q, "Channelid"));
        if (course == null) {
            return Api.reply(620);
        }
        if (!mayOpen(course, me)) {
            return Api.reply(629);
        }
        course.addProperty("View", course.get("View").getAsInt() + 1);
        JsonArray list = LocalServer.select(api.rows(module.equals("articles/list") ? "articles" : module), q);
        if (module.equals("videos/list")) {
            return Api.reply(200, "VideoInfo", api.find("videos", "Channelid", course.get("Id")), "VideoList", list);
        }
        return Api.reply(200, module.equals("articles/list") ? "ActicleInfo" : "ImageList", list);
    }

    private JsonObject view(String table, String id) {
        JsonObject row = api.find(table, "Id", id);
        if (row == null) {
            return Api.reply(620);
        }
        row.addProperty("View", row.get("View").getAsInt() + 1);
        return Api.reply(200);
    }

    /** A course's comments, each with its writer's public profile as "userinfo". */
    private JsonObject comments(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : LocalServer.select(api.rows("channels/comment"), q)) {
            JsonObject comment = e.getAsJsonObject().deepCopy();
            comment.add("userinfo", api.profile(comment.get("Uid").getAsString()));
            out.add(comment);
        }
        return Api.reply(200, "CommentRecord", out);
    }

    private JsonObject comment(JsonObject in) {
        String content = Api.str(in, "Content").trim();
        if (content.isEmpty() || api.user("Uid", Api.str(in, "Uid")) == null || api.find("channels", "Id", Api.str(in, "Channelid")) == null) {
            return Api.reply(620);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Channelid", in.get("Channelid").getAsInt());
        row.addProperty("Content", content);
        row.addProperty("Uid", Api.str(in, "Uid"));
        row.addProperty("Time", Api.now());
        return Api.reply(200, "id", api.insert("channels/comment", row).get("Id").getAsInt());
    }

    /** Praises an image once per user (table "images/good", which images/good GET lists). */
    private JsonObject praise(JsonObject in, JsonObject me) {
        String uid = me != null ? me.get("Uid").getAsString() : Api.str(in, "Uid");
        JsonObject image = api.find("images", "Id", Api.str(in, "Imgid"));
        if (image == null || api.user("Uid", uid) == null) {
            return Api.reply(620);
        }
        for (JsonElement e : api.rows("images/good")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("Uid").getAsString().equals(uid) && r.get("Imgid").getAsInt() == image.get("Id").getAsInt()) {
                return Api.reply(644, "id", r.get("Id").getAsInt());
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("Imgid", image.get("Id").getAsInt());
        row.addProperty("Uid", uid);
        row.addProperty("Time", Api.now());
        image.addProperty("Goodcount", image.get("Goodcount").getAsInt() + 1);
        return Api.reply(200, "id", api.insert("images/good", row).get("Id").getAsInt());
    }

    private JsonObject unpraise(String id) {
        JsonObject row = api.find("images/good", "Id", id);
        if (row == null) {
            return Api.reply(403);
        }
        api.rows("images/good").remove(row);
        JsonObject image = api.find("images", "Id", row.get("Imgid"));
        if (image != null) {
            image.addProperty("Goodcount", image.get("Goodcount").getAsInt() - 1);
        }
        return Api.reply(200);
    }

    /** The images of a tag, each wrapped with its tag as ImgInfo. */
    private JsonObject imagesByTag(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : LocalServer.select(api.rows("images"), q)) {
            JsonObject image = e.getAsJsonObject(), row = new JsonObject();
            row.add("Id", image.get("Id"));
            row.add("Imgid", image.get("Id"));
            row.add("Tags", image.get("Tags"));
            row.add("ImgInfo", image);
            out.add(row);
        }
        return Api.reply(200, "ImageInfos", out);
    }

    /** Buys a single course with diamonds (634 when they are short); once bought it opens. */
    private JsonObject buyCourse(JsonObject me, int id) {
        JsonObject course = api.find("channels", "Id", id);
        if (course == null) {
            return Api.reply(620);
        }
        if (mayOpen(course, me)) {
            return Api.reply(200);
        }
        if (!api.spend(me, course.get("Price").getAsInt())) {
            return Api.reply(634);
        }
        api.buy(me, "channel", id, course.get("Title").getAsString(), course.get("Cover").getAsString(), course.get("Price").getAsInt());
        return Api.reply(200);
    }

    /** Buys a VIP level above the user's own at its SaleMoney (634 when the diamonds are short). */
    private JsonObject buyVip(JsonObject me, String vipid) {
        JsonObject vip = api.find("products/vipinfo", "Id", vipid);
        if (vip == null || vip.get("Level").getAsInt() <= me.get("Userlevel").getAsInt()) {
            return Api.reply(620);
        }
        if (!api.spend(me, vip.get("SaleMoney").getAsInt())) {
            return Api.reply(634);
        }
        me.addProperty("Userlevel", vip.get("Level").getAsInt());
        api.buy(me, "vip", vip.get("Id").getAsInt(), vip.get("Name").getAsString(), vip.get("Image").getAsString(), vip.get("SaleMoney").getAsInt());
        return Api.reply(200);
    }

    /** Pays a task's reward once the user's record has reached its times and was not yet drawn. */
    private JsonObject award(JsonObject me, String taskid) {
        JsonObject task = api.find("users/tasklist", "Id", taskid);
        for (JsonElement e : api.rows("users/taskrecord")) {
            JsonObject r = e.getAsJsonObject();
            if (task != null && r.get("uid").getAsString().equals(me.get("Uid").getAsString()) && r.get("Taskid").getAsInt() == task.get("Id").getAsInt()
                    && r.get("Times").getAsInt() >= task.get("Times").getAsInt() && r.get("Hasdraw").getAsInt() == 0) {
                r.addProperty("Hasdraw", 1);
                r.addProperty("Money", task.get("Money").getAsInt());
                me.addProperty("Money", me.get("Money").getAsInt() + task.get("Money").getAsInt());
                return Api.reply(200);
            }
        }
        return Api.reply(620);
    }
}
