package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement server (see LocalServer): the REST modules under /v1/, answering from the
 * in-memory state. Every reply is a JSON object with an integer "code". Codes as the app reads
 * them: 620 bad request, 621 phone already registered, 622 phone not registered, 623 code asked
 * for too often, 624 wrong code, 625 no valid code, 626 token not valid, 627 wrong password.
 */
class Api {

    private static final long CODE_INTERVAL_MS = 60 * 1000L;
    private static final long CODE_LIFETIME_MS = 20 * 60 * 1000L;
    /** The server's key id and secret for what it signs (video addresses, pay orders). */
    private static final String KEY_ID = "artapp", SECRET = UUID.randomUUID().toString();

    final LocalServer server;
    final JsonArray users;
    private final JsonObject tables;
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Verification codes by phone: code and the time it was made. */
    private final Map<String, Object[]> codes = new HashMap<String, Object[]>();
    private final Random random = new Random();

    final QuestionsApi questions = new QuestionsApi(this);
    final CourseApi course = new CourseApi(this);
    final StudyApi study = new StudyApi(this);
    /** The areas' modules, asked in turn after the start and account modules. */
    private final List<Module> modules = Arrays.asList(new CollectApi(this), questions, course, study, new MallApi(this));

    Api(LocalServer server) {
        this.server = server;
        users = server.data.getAsJsonArray("users");
        tables = server.data.getAsJsonObject("tables");
    }

    synchronized JsonObject call(String method, String module, Map<String, String> q, JsonObject in) {
        String token = q.get("token");
        JsonObject me = token == null || token.isEmpty() || token.equals("null") ? null : user("Uid", tokens.get(token));
        if (me == null && token != null && !token.isEmpty() && !token.equals("null")) {
            return reply(626);
        }
        JsonObject r = shell(method, module, q, in, me);
        for (Module m : modules) {
            r = r != null ? r : m.call(method, module, q, in, me);
        }
        if (r == null && method.equals("GET") && tables.has(module)) {
            JsonObject table = tables.getAsJsonObject(module);
            r = reply(200, table.get("key").getAsString(), LocalServer.select(table.getAsJsonArray("rows"), q));
        }
        return r == null ? reply(404) : r;
    }

    /** The start and account modules; null when the module is none of them. */
    private JsonObject shell(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        if (module.equals("users") && method.equals("GET")) {
            return me == null ? reply(626) : reply(200, "userinfo", me);
        } else if (module.equals("users") && method.equals("PUT")) {
            return me == null ? reply(626) : update(me, in);
        } else if (module.equals("users/login")) {
            return login(in);
        } else if (module.equals("users/verify")) {
            return verify(in);
        } else if (module.equals("users/register")) {
            return register(in);
        } else if (module.equals("users/resetpasswd")) {
            return resetPassword(in);
        } else if (module.equals("users/deviceid")) {
            if (me == null) {
                return reply(626);
            }
            me.addProperty("Deviceid", str(in, "Deviceid"));
            return reply(200);
        } else if (module.startsWith("im/sign/")) {
            String uid = module.substring("im/sign/".length());
            return reply(200, "sign", "sig-" + uid + "-" + Long.toHexString(random.nextLong()));
        } else if (module.equals("adverts/mulit")) {
            return adverts(q.get("classes"));
        } else if (module.equals("users/oak")) {
            return me == null ? reply(626) : oak(q, me);
        } else if (module.equals("products/buyrecord")) {
            return reply(200, "Record", buyRecords(q.get("uid")));
        } else if (method.equals("POST") && (module.equals("products/alipay/order") || module.equals("products/wxpay/order"))) {
            return me == null ? reply(626) : payOrder(module.split("/")[1], q.get("price"), me);
        } else if (method.equals("POST") && module.equals("products/rechargecard")) {
            return me == null ? reply(626) : rechargeCard(str(in, "Code"), me);
        }
        return null;
    }

    /**
     * users/oak: the signature of a GET of a video of a class (model 1, content the class Id) that
     * is free or that the user bought or teaches, or of a course (model 2, content the course Id)
     * that the user may open, in the object store's form (Authorization "OSS key:sign" over the
     * method, the date and the file's path).
     */
    private JsonObject oak(Map<String, String> q, JsonObject me) {
        String content = q.containsKey("content") ? q.get("content") : "", file = q.containsKey("file") ? q.get("file") : "";
        if (!q.containsKey("model") || !q.get("model").matches("[12]") || !content.matches("\\d+") || !file.startsWith("/")) {
            return reply(620);
        }
        boolean allowed;
        if (q.get("model").equals("1")) {
            JsonObject product = find("products/classinfo", "Id", content);
            allowed = product != null && product.get("SaleMoney").getAsInt() == 0 || study.owns(me.get("Uid").getAsString(), Integer.parseInt(content));
        } else {
            JsonObject channel = find("channels", "Id", content);
            allowed = channel != null && course.mayOpen(channel, me);
        }
        if (!allowed) {
            return reply(403);
        }
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        return reply(200, "date", date, "oak", "OSS " + KEY_ID + ":" + sign("GET\n\n\n" + date + "\n" + file));
    }

    /** products/buyrecord: a user's purchases (see buy), newest first. */
    private JsonArray buyRecords(String uid) {
        JsonArray out = new JsonArray();
        JsonArray all = rows("buyrecords");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject(), shown = new JsonObject();
            if (r.get("Uid").getAsString().equals(uid)) {
                for (String key : Arrays.asList("name", "image", "money", "time")) {
                    shown.add(key, r.get(key));
                }
                out.add(shown);
            }
        }
        return out;
    }

    /**
     * products/alipay/order and products/wxpay/order: a diamond top-up order (10 diamonds a yuan)
     * in the table "payorders", unpaid until the payment service says otherwise (it never does
     * here), and the signed order that the pay client takes.
     */
    private JsonObject payOrder(String kind, String price, JsonObject me) {
        double yuan = price != null && price.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(price) : 0;
        if (yuan <= 0) {
            return reply(620);
        }
        JsonObject order = new JsonObject();
        order.addProperty("Uid", me.get("Uid").getAsString());
        order.addProperty("Kind", kind);
        order.addProperty("Price", yuan);
        order.addProperty("Diamond", (int) Math.round(yuan * 10));
        order.addProperty("Paid", 0);
        order.addProperty("Time", now());
        String tradeNo = now() + "" + insert("payorders", order).get("Id").getAsInt();
        order.addProperty("Tradeno", tradeNo);
        if (kind.equals("alipay")) {
            String content = "partner=\"" + KEY_ID + "\"&out_trade_no=\"" + tradeNo + "\"&subject=\"美钻\"&total_fee=\"" + yuan + "\"";
            return reply(200, "OrderInfo", content + "&sign=\"" + sign(content) + "\"");
        }
        JsonObject info = new JsonObject();
        info.addProperty("appid", "YOUR_WECHAT_APP_ID");
        info.addProperty("noncestr", Long.toHexString(random.nextLong()));
        info.addProperty("partnerid", KEY_ID);
        info.addProperty("prepayid", tradeNo);
        info.addProperty("timestamp", String.valueOf(now()));
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            content.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
        }
        info.addProperty("sign", sign(content.toString()));
        return reply(200, "OrderInfo", info);
    }

    /** products/rechargecard: redeems an unused card of the table "rechargecards"; total is the new balance. */
    private JsonObject rechargeCard(String code, JsonObject me) {
        JsonObject card = code.isEmpty() ? null : find("rechargecards", "Code", code);
        if (card == null || card.get("Used").getAsInt() != 0) {
            return reply(620);
        }
        card.addProperty("Used", 1);
        card.addProperty("Uid", me.get("Uid").getAsString());
        card.addProperty("Time", now());
        me.addProperty("Money", me.get("Money").getAsInt() + card.get("Money").getAsInt());
        return reply(200, "total", me.get("Money").getAsInt());
    }

    /** HMAC-SHA1 of the text with the server's secret, in Base64. */
    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject login(JsonObject in) {
        String phone = str(in, "Phone"), password = str(in, "Password");
        if (phone.isEmpty() || password.isEmpty()) {
            return reply(620);
        }
        JsonObject user = user("Phone", phone);
        if (user == null) {
            return reply(622);
        }
        if (!user.get("Password").getAsString().equalsIgnoreCase(password)) {
            return reply(627);
        }
        return signedIn(user);
    }

    private JsonObject verify(JsonObject in) {
        String phone = str(in, "Phone");
        int type = in.has("Type") ? in.get("Type").getAsInt() : 0;
        if (phone.isEmpty() || (type != 1 && type != 2)) {
            return reply(620);
        }
        if (type == 1 && user("Phone", phone) != null) {
            return reply(621);
        }
        if (type == 2 && user("Phone", phone) == null) {
            return reply(622);
        }
        Object[] old = codes.get(phone);
        if (old != null && System.currentTimeMillis() - (Long) old[1] < CODE_INTERVAL_MS) {
            return reply(623);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Object[]{code, System.currentTimeMillis()});
        server.log("verify code for " + phone + ": " + code);
        return reply(200);
    }

    /** 0 when the code is the one sent to the phone and still valid, else the reply code. */
    private int checkCode(String phone, String code) {
        Object[] sent = codes.get(phone);
        if (sent == null || System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MS) {
            return 625;
        }
        return sent[0].equals(code) ? 0 : 624;
    }

    private JsonObject register(JsonObject in) {
        String phone = str(in, "Phone"), password = str(in, "Password");
        if (phone.isEmpty() || password.isEmpty() || !in.has("Role")) {
            return reply(620);
        }
        if (user("Phone", phone) != null) {
            return reply(621);
        }
        int check = checkCode(phone, str(in, "Verifycode"));
        if (check != 0) {
            return reply(check);
        }
        codes.remove(phone);
        int id = 1;
        for (JsonElement e : users) {
            id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt() + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("Id", id);
        user.addProperty("Uid", String.valueOf(10000 + id));
        user.addProperty("Phone", phone);
        user.addProperty("Password", password);
        user.addProperty("Nickname", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("Avatar", "");
        user.addProperty("Sex", 1);
        user.addProperty("Active", 1);
        user.addProperty("Role", in.get("Role").getAsInt());
        user.addProperty("Registertime", String.valueOf(System.currentTimeMillis() / 1000));
        for (String zero : Arrays.asList("Gold", "Money", "Userlevel", "Permission", "Attentioncount", "Fanscount", "Questioncount")) {
            user.addProperty(zero, 0);
        }
        user.addProperty("Bgimage", "");
        user.addProperty("sign", "");
        users.add(user);
        return signedIn(user);
    }

    private JsonObject resetPassword(JsonObject in) {
        String phone = str(in, "Phone"), password = str(in, "Password");
        if (phone.isEmpty() || password.isEmpty()) {
            return reply(620);
        }
        JsonObject user = user("Phone", phone);
        if (user == null) {
            return reply(622);
        }
        int check = checkCode(phone, str(in, "Verifycode"));
        if (check != 0) {
            return reply(check);
        }
        codes.remove(phone);
        user.addProperty("Password", password);
        return reply(200);
    }

    private JsonObject update(JsonObject me, JsonObject in) {
        List<String> editable = Arrays.asList("Nickname", "Sex", "Avatar", "Bgimage", "sign");
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!editable.contains(e.getKey())) {
                return reply(620);
            }
            me.add(e.getKey(), e.getValue());
        }
        return reply(200);
    }

    private JsonObject adverts(String classes) {
        JsonArray out = new JsonArray();
        List<String> wanted = Arrays.asList((classes == null ? "" : classes).split(","));
        for (JsonElement e : tables.getAsJsonObject("adverts").getAsJsonArray("rows")) {
            if (wanted.contains(e.getAsJsonObject().get("Classid").getAsString())) {
                out.add(e);
            }
        }
        return reply(200, "AdvertInfo", out);
    }

    private JsonObject signedIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("Uid").getAsString());
        return reply(200, "token", token, "userinfo", user);
    }

    /** The rows of a table of the state (an empty one when the data file has none). */
    JsonArray rows(String table) {
        if (!tables.has(table)) {
            JsonObject t = new JsonObject();
            t.addProperty("key", table);
            t.add("rows", new JsonArray());
            tables.add(table, t);
        }
        return tables.getAsJsonObject(table).getAsJsonArray("rows");
    }

    /** The first row of a table whose field (any case) has that value, or null. */
    JsonObject find(String table, String key, Object value) {
        for (JsonElement e : rows(table)) {
            JsonElement v = LocalServer.field(e.getAsJsonObject(), key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds a row with the next free Id and returns it. */
    JsonObject insert(String table, JsonObject row) {
        int id = 1;
        for (JsonElement e : rows(table)) {
            id = Math.max(id, e.getAsJsonObject().get("Id").getAsInt() + 1);
        }
        row.addProperty("Id", id);
        rows(table).add(row);
        return row;
    }

    /** Removes the row with that Id; false when there is none. */
    boolean remove(String table, int id) {
        JsonObject row = find(table, "Id", id);
        return row != null && rows(table).remove(row);
    }

    /** Spends the user's diamonds (Money); false, and nothing spent, when they are short (the reply is then 634). */
    boolean spend(JsonObject me, int money) {
        if (me.get("Money").getAsInt() < money) {
            return false;
        }
        me.addProperty("Money", me.get("Money").getAsInt() - money);
        return true;
    }

    /**
     * Records a purchase in the table "buyrecords" (products/buyrecord lists them): kind names
     * what was bought ("class", "live", "channel", "vip", "ebook", "paint", "book"), id its Id.
     */
    JsonObject buy(JsonObject me, String kind, int id, String name, String image, int money) {
        JsonObject row = new JsonObject();
        row.addProperty("Uid", me.get("Uid").getAsString());
        row.addProperty("Kind", kind);
        row.addProperty("Productid", id);
        row.addProperty("name", name);
        row.addProperty("image", image);
        row.addProperty("money", money);
        row.addProperty("time", now());
        return insert("buyrecords", row);
    }

    /** Whether the user has bought that thing (see buy). */
    boolean bought(String uid, String kind, int id) {
        for (JsonElement e : rows("buyrecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("Uid").getAsString().equals(uid) && r.get("Kind").getAsString().equals(kind) && r.get("Productid").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A user as others see it: the account without its password and phone; null when there is none. */
    JsonObject profile(String uid) {
        JsonObject user = user("Uid", uid);
        if (user == null) {
            return null;
        }
        JsonObject profile = user.deepCopy();
        profile.remove("Password");
        profile.remove("Phone");
        return profile;
    }

    JsonObject user(String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    /** A reply: the code, then key and value pairs. */
    static JsonObject reply(int code, Object... pairs) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        for (int i = 0; i < pairs.length; i += 2) {
            r.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : LocalServer.GSON.toJsonTree(pairs[i + 1]));
        }
        return r;
    }
}
