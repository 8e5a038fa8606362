package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server (see LocalServer): The study area (classes, live). A class is a
 * row of "products/classinfo" that the user bought (buyrecords, kind "class") or teaches
 * ("classes/teacher"); its subjects are
 * "classes/subject", their lessons "classes/lesson" (in the order of their Ids, the order the app
 * unlocks them). "classes/step" keeps each user's step in a lesson (-1 current, 1 video watched, 2
 * test passed, 3 homework handed in, 98 scored, 99 passed) with the lesson's Points once scored.
 * Tables whose rows are the reply as they stand (teachers, activities, lessons, tests, notices,
 * live courses, sessions and rooms) are answered by Api's generic GET.
 */
class StudyApi extends Module {

    StudyApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        String uid = me != null ? me.get("Uid").getAsString() : q.containsKey("uid") ? q.get("uid") : Api.str(in, "Uid");
        if (module.equals("classes/buyrecord") || module.equals("classes/studyhome") || module.equals("classes/studyday")
                || module.equals("classes/modstudyday") || module.equals("classes/lesson/comment") || module.equals("live/course")) {
            if (me == null) {
                return Api.reply(626);
            }
            if (module.equals("classes/buyrecord")) {
                return myClasses(uid);
            } else if (module.equals("classes/studyhome")) {
                return studyHome(uid, "1".equals(q.get("finish")));
            } else if (module.equals("classes/studyday")) {
                return catalog(uid, num(q.get("classid")));
            } else if (module.equals("classes/modstudyday")) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (mine("classes/studydays", uid, "Day", day).size() == 0) {
                    api.insert("classes/studydays", row("Uid", uid, "Day", day));
                }
                return Api.reply(200);
            } else if (module.equals("live/course")) {
                return buyLive(me, num(q.get("courseid")));
            }
            return get ? evaluations(num(q.get("classid")), num(q.get("limit")), num(q.get("offset"))) : evaluate(me, in);
        } else if (module.equals("classes/lesson/step")) {
            return get ? step(uid, num(q.get("subjectid"))) : setStep(uid, in);
        } else if (module.equals("classes/class/topscore") || module.equals("classes/subject/topscore")) {
            boolean subject = module.startsWith("classes/subject");
            return top(subject ? "Subjectid" : "Classid", num(q.get(subject ? "subjectid" : "classid")), uid);
        } else if (module.equals("classes/subject/myscore")) {
            JsonArray out = new JsonArray();
            for (JsonObject r : scored("Subjectid", num(q.get("subjectid")))) {
                if (r.get("Uid").getAsString().equals(uid)) {
                    out.add(row("Time", r.get("Time"), "Points", r.get("Points"), "Lessonid", r.get("Lessonid")));
                }
            }
            return Api.reply(200, "Record", out);
        } else if (module.equals("classes/subject/award")) {
            return get ? awards(q) : claim(uid, in);
        } else if ((module.equals("classes/comment") || module.equals("classes/teacher/comment")) && get) {
            return comments(module, q);
        } else if (post && (module.matches("classes(/teacher)?/(comment|reply)") || module.equals("classes/note"))) {
            return post(module, uid, in);
        } else if (module.startsWith("classes/teacher/notice") && !get || module.startsWith("classes/note/")) {
            return change(module.startsWith("classes/note") ? "classes/note" : "classes/teacher/notice", module, method, in);
        } else if (module.equals("classes/note")) {
            JsonArray notes = LocalServer.select(api.rows("classes/note"), q);
            return Api.reply(200, "Notes", notes.size() == 0 ? JsonNull.INSTANCE : notes);
        } else if (module.equals("live/livebuyrecord")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : api.rows("buyrecords")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("Uid").getAsString().equals(uid) && r.get("Kind").getAsString().equals("live")) {
                    out.add(row("Courseid", r.get("Productid")));
                }
            }
            return Api.reply(200, "Record", out);
        }
        return null;
    }

    /** classes/buyrecord: the classes the user bought, each with its subjects. */
    private JsonObject myClasses(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject c : bought(uid)) {
            int id = c.get("Id").getAsInt();
            JsonArray subjects = new JsonArray();
            for (JsonObject s : subjects(id)) {
                subjects.add(row("Id", s.get("Id"), "Classid", id, "Name", s.get("Name")));
            }
            out.add(row("Id", id, "Name", c.get("Name"), "Hours", c.get("Hours"), "Isfinished", finished(uid, id) ? 1 : 0,
                    "Classid", id, "ClassName", c.get("Name"), "SubjectInfo", subjects));
        }
        return out.size() == 0 ? Api.reply(200) : Api.reply(200, "ClassBuyRecord", out);
    }

    /** classes/studyhome: my classes still being learnt, or finished, with my lessons passed; my study days. */
    private JsonObject studyHome(String uid, boolean finish) {
        JsonArray out = new JsonArray();
        for (JsonObject c : bought(uid)) {
            int id = c.get("Id").getAsInt();
            if (finished(uid, id) == finish) {
                out.add(row("uid", uid, "classname", c.get("Name"), "image", c.get("Image"), "classid", id,
                        "total", lessons(id).size(), "current", passed(uid, id)));
            }
        }
        return Api.reply(200, "StudyClass", out, "StudyInfo", row("studyday", mine("classes/studydays", uid, null, null).size(),
                "subjectfinish", passed(uid, -1)));
    }

    /** classes/studyday: the class's subjects and lessons with my scores, and my current lesson. */
    private JsonObject catalog(String uid, int classid) {
        if (!owns(uid, classid)) {
            return Api.reply(403);
        }
        JsonArray subjects = new JsonArray();
        for (JsonObject s : subjects(classid)) {
            JsonArray lessons = new JsonArray(), scores = new JsonArray();
            for (JsonObject l : lessons(classid)) {
                if (l.get("Subjectid").getAsInt() == s.get("Id").getAsInt()) {
                    JsonObject r = record(uid, l.get("Id").getAsInt());
                    boolean score = r != null && r.get("Step").getAsInt() >= 98;
                    lessons.add(l);
                    scores.add(row("Points", score ? r.get("Points").getAsInt() : 0, "Time", score ? r.get("Time").getAsLong() : 0));
                }
            }
            subjects.add(row("subjectname", s.get("Name"), "uid", uid, "classid", classid, "subjectid", s.get("Id"),
                    "classlesson", lessons, "lessonfraction", scores));
        }
        return Api.reply(200, "Record", current(uid, lessons(classid)), "SubjectInfo", subjects);
    }

    /** GET classes/lesson/step: my current lesson of a subject. */
    private JsonObject step(String uid, int subjectid) {
        JsonObject subject = api.find("classes/subject", "Id", subjectid);
        if (subject == null) {
            return Api.reply(403);
        }
        List<JsonObject> lessons = new ArrayList<JsonObject>();
        for (JsonObject l : lessons(subject.get("Classid").getAsInt())) {
            if (l.get("Subjectid").getAsInt() == subjectid) {
                lessons.add(l);
            }
        }
        return lessons.isEmpty() ? Api.reply(403) : Api.reply(200, "Record", current(uid, lessons));
    }

    /** POST classes/lesson/step: a step done in a lesson; a step never goes back. */
    private JsonObject setStep(String uid, JsonObject in) {
        JsonObject lesson = api.find("classes/lesson", "Id", num(Api.str(in, "Lessonid")));
        if (lesson == null || !owns(uid, lesson.get("Classid").getAsInt()) || !in.has("Step")) {
            return Api.reply(620);
        }
        JsonObject r = record(uid, lesson.get("Id").getAsInt());
        if (r == null) {
            r = api.insert("classes/step", row("Uid", uid, "Classid", lesson.get("Classid"), "Subjectid", lesson.get("Subjectid"),
                    "Lessonid", lesson.get("Id"), "Step", -1, "Points", 0, "Time", 0));
        }
        r.addProperty("Step", Math.max(r.get("Step").getAsInt(), in.get("Step").getAsInt()));
        return Api.reply(200, "Record", r);
    }

    /** classes/subject/topscore, classes/class/topscore: each learner's total of points in a subject or class, highest first; Total is mine. */
    private JsonObject top(String key, int id, String uid) {
        Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
        for (JsonObject r : scored(key, id)) {
            String u = r.get("Uid").getAsString();
            totals.put(u, (totals.containsKey(u) ? totals.get(u) : 0) + r.get("Points").getAsInt());
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(totals.entrySet());
        Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : list) {
            out.add(row("total", e.getValue(), "userinfo", person(e.getKey())));
        }
        return Api.reply(200, "Total", totals.containsKey(uid) ? totals.get(uid) : 0, "TopList", out);
    }

    /** GET classes/subject/award: my claims of a subject's ranking award, one row per level from 1, Level 0 where unclaimed. */
    private JsonObject awards(Map<String, String> q) {
        JsonArray claims = LocalServer.select(api.rows("classes/subject/award"), q);
        int max = 0;
        for (JsonElement e : claims) {
            max = Math.max(max, e.getAsJsonObject().get("Level").getAsInt());
        }
        JsonArray out = new JsonArray();
        for (int level = 1; level <= max; level++) {
            JsonObject r = null;
            for (JsonElement e : claims) {
                r = e.getAsJsonObject().get("Level").getAsInt() == level ? e.getAsJsonObject() : r;
            }
            out.add(r != null ? r : row("Id", 0, "Uid", "", "Subjectid", 0, "Level", 0));
        }
        return Api.reply(200, "Record", out.size() == 0 ? JsonNull.INSTANCE : out);
    }

    /** POST classes/subject/award: level n of a subject's award pays n*10 diamonds once, for n*100 points in it. */
    private JsonObject claim(String uid, JsonObject in) {
        JsonObject user = api.user("Uid", uid);
        int level = num(Api.str(in, "Level")), subjectid = num(Api.str(in, "Subjectid"));
        if (user == null || level < 1) {
            return Api.reply(620);
        }
        int total = 0;
        for (JsonObject r : scored("Subjectid", subjectid)) {
            total += r.get("Uid").getAsString().equals(uid) ? r.get("Points").getAsInt() : 0;
        }
        for (JsonObject r : mine("classes/subject/award", uid, "Subjectid", String.valueOf(subjectid))) {
            if (r.get("Level").getAsInt() == level) {
                return Api.reply(643);
            }
        }
        if (total < level * 100) {
            return Api.reply(403);
        }
        api.insert("classes/subject/award", row("Uid", uid, "Subjectid", subjectid, "Level", level));
        user.addProperty("Money", user.get("Money").getAsInt() + level * 10);
        return Api.reply(200);
    }

    /** GET classes/lesson/comment: a page of a class's evaluations, newest first, with the counts by level. */
    private JsonObject evaluations(int classid, int limit, int offset) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        int[] counts = new int[3];
        for (JsonElement e : api.rows("classes/evaluation")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("Classid").getAsInt() == classid) {
                all.add(0, r);
                counts[r.get("GoodLevel").getAsInt()]++;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && (limit <= 0 || i < offset + limit); i++) {
            JsonObject r = all.get(i), user = person(r.get("Uid").getAsString());
            page.add(row("Avatar", user.get("Avatar"), "Nickname", user.get("Nickname"), "Content", r.get("Content"),
                    "Cttime", r.get("Cttime"), "GoodLevel", r.get("GoodLevel")));
        }
        JsonObject good = row("Classid", classid, "Id", classid, "Highgood", counts[2], "Modgood", counts[1], "Lowgood", counts[0]);
        return Api.reply(200, "GoodRate", all.isEmpty() ? 0 : Math.round(100f * counts[2] / all.size()), "LessonGood", good,
                "LessonComent", page);
    }

    /** POST classes/lesson/comment: one who bought (or teaches) the class evaluates it. */
    private JsonObject evaluate(JsonObject me, JsonObject in) {
        int classid = num(Api.str(in, "Classid")), level = num(Api.str(in, "GoodLevel"));
        if (Api.str(in, "Content").trim().isEmpty() || level < 0 || level > 2) {
            return Api.reply(620);
        }
        if (!owns(me.get("Uid").getAsString(), classid)) {
            return Api.reply(403);
        }
        api.insert("classes/evaluation", row("Classid", classid, "Uid", me.get("Uid"), "Content", Api.str(in, "Content").trim(),
                "GoodLevel", level, "Cttime", Api.now()));
        return Api.reply(200);
    }

    /** GET classes/comment, classes/teacher/comment: a class board's comments with their writers and replies. */
    private JsonObject comments(String table, Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : LocalServer.select(api.rows(table), q)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("userinfo", person(c.get("Uid").getAsString()));
            JsonArray replies = new JsonArray();
            for (JsonObject r : mine(table.replace("comment", "reply"), null, "Commentid", c.get("Id").getAsString())) {
                replies.add(row("Commentid", r.get("Commentid"), "Time", r.get("Time"), "Content", r.get("Content"), "Uid", r.get("Uid"),
                        "userinfo", person(r.get("Uid").getAsString())));
            }
            c.add("ReplyInfos", replies);
            out.add(c);
        }
        return Api.reply(200, "CommentRecord", out);
    }

    /** POST classes[/teacher]/comment, classes[/teacher]/reply, classes/note: a comment, a reply to one, or a note. */
    private JsonObject post(String table, String uid, JsonObject in) {
        String content = Api.str(in, "Content").trim();
        if (content.isEmpty() || api.user("Uid", uid) == null || !in.has("Classid")
                || table.endsWith("reply") && api.find(table.replace("reply", "comment"), "Id", num(Api.str(in, "Commentid"))) == null) {
            return Api.reply(620);
        }
        JsonObject r = row("Classid", in.get("Classid"), "Uid", uid, "Content", content, "Time", time());
        if (table.endsWith("reply")) {
            r.add("Commentid", in.get("Commentid"));
        }
        return Api.reply(200, "id", api.insert(table, r).get("Id"));
    }

    /** POST, PUT, DELETE classes/teacher/notice[/<id>]; PUT, DELETE classes/note/<id>: a notice added, changed or revoked; a note changed or deleted. */
    private JsonObject change(String table, String module, String method, JsonObject in) {
        JsonObject r = api.find(table, "Id", num(module.substring(table.length()).replace("/", "")));
        boolean note = table.equals("classes/note");
        if (method.equals("POST")) {
            r = row("Classid", in.get("Classid"), "Title", "", "Content", "", "Time", time());
        } else if (r == null) {
            return Api.reply(403);
        } else if (method.equals("DELETE")) {
            api.rows(table).remove(r);
            return Api.reply(200);
        }
        for (String key : note ? new String[]{"Content"} : new String[]{"Title", "Content"}) {
            if (Api.str(in, key).trim().isEmpty()) {
                return Api.reply(620);
            }
            r.addProperty(key, Api.str(in, key).trim());
        }
        r.addProperty("Time", time());
        return Api.reply(200, "id", method.equals("POST") ? api.insert(table, r).get("Id") : r.get("Id"));
    }

    /** POST live/course: a paid live course bought with diamonds. */
    private JsonObject buyLive(JsonObject me, int courseid) {
        JsonObject course = api.find("live/list", "Id", courseid);
        if (course == null) {
            return Api.reply(620);
        }
        if (course.get("Public").getAsInt() == 1 || api.bought(me.get("Uid").getAsString(), "live", courseid)) {
            return Api.reply(643);
        }
        int money = course.get("NormalMoney").getAsInt();
        if (!api.spend(me, money)) {
            return Api.reply(634);
        }
        api.buy(me, "live", courseid, course.get("Name").getAsString(), course.get("Image").getAsString(), money);
        course.addProperty("BuyTimes", course.get("BuyTimes").getAsInt() + 1);
        return Api.reply(200);
    }

    /** The classes (rows of products/classinfo) the user bought or teaches. */
    private List<JsonObject> bought(String uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : api.rows("products/classinfo")) {
            if (owns(uid, e.getAsJsonObject().get("Id").getAsInt())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A class is mine when I bought it or teach it. */
    boolean owns(String uid, int classid) {
        return api.bought(uid, "class", classid) || !mine("classes/teacher", uid, "Classid", String.valueOf(classid)).isEmpty();
    }

    private List<JsonObject> subjects(int classid) {
        return mine("classes/subject", null, "Classid", String.valueOf(classid));
    }

    /** A class's lessons in the order they unlock: subject by subject, each in the order of its Ids. */
    private List<JsonObject> lessons(int classid) {
        List<JsonObject> out = mine("classes/lesson", null, "Classid", String.valueOf(classid));
        Collections.sort(out, (a, b) -> a.get("Subjectid").getAsInt() != b.get("Subjectid").getAsInt()
                ? a.get("Subjectid").getAsInt() - b.get("Subjectid").getAsInt() : a.get("Id").getAsInt() - b.get("Id").getAsInt());
        return out;
    }

    /** A teacher graded the homework that a learner handed in for a lesson: the lesson is passed with those points. */
    void graded(String uid, int lessonid, int points) {
        JsonObject r = record(uid, lessonid);
        if (r != null) {
            r.addProperty("Step", 99);
            r.addProperty("Points", points);
            r.addProperty("Time", Api.now());
        }
    }

    private JsonObject record(String uid, int lessonid) {
        List<JsonObject> r = mine("classes/step", uid, "Lessonid", String.valueOf(lessonid));
        return r.isEmpty() ? null : r.get(0);
    }

    /** The first of these lessons that I have not passed (at -1 when I have not begun it), else the last one. */
    private JsonObject current(String uid, List<JsonObject> lessons) {
        for (JsonObject l : lessons) {
            JsonObject r = record(uid, l.get("Id").getAsInt());
            if (r == null) {
                return row("Id", 0, "Uid", uid, "Classid", l.get("Classid"), "Subjectid", l.get("Subjectid"), "Lessonid", l.get("Id"),
                        "Step", -1, "Points", 0, "Time", 0);
            } else if (r.get("Step").getAsInt() != 99) {
                return r;
            }
        }
        return lessons.isEmpty() ? null : record(uid, lessons.get(lessons.size() - 1).get("Id").getAsInt());
    }

    private boolean finished(String uid, int classid) {
        return passed(uid, classid) == lessons(classid).size();
    }

    /** How many lessons of the class (of all classes for -1) I have passed. */
    private int passed(String uid, int classid) {
        int n = 0;
        for (JsonObject r : mine("classes/step", uid, "Step", "99")) {
            n += classid < 0 || r.get("Classid").getAsInt() == classid ? 1 : 0;
        }
        return n;
    }

    /** The scored study records of a subject or class. */
    private List<JsonObject> scored(String key, int id) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : mine("classes/step", null, key, String.valueOf(id))) {
            if (r.get("Step").getAsInt() >= 98) {
                out.add(r);
            }
        }
        return out;
    }

    /** The rows of a table of that user (any user for null) whose field has that value (any for null). */
    private List<JsonObject> mine(String table, String uid, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : api.rows(table)) {
            JsonObject r = e.getAsJsonObject();
            if ((uid == null || r.get("Uid").getAsString().equals(uid)) && (key == null || r.get(key).getAsString().equals(value))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A user as others see it: the account without its password and phone. */
    private JsonObject person(String uid) {
        JsonObject profile = api.profile(uid);
        return profile != null ? profile : row("Uid", uid, "Nickname", "", "Avatar", "", "Userlevel", 0, "Role", 0);
    }

    private static JsonObject row(Object... pairs) {
        JsonObject r = Api.reply(0, pairs);
        r.remove("code");
        return r;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
