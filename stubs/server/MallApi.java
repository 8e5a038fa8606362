/*
 * Handles shop orders, purchase records, coupons, addresses, profiles, follows, daily sign-ins and
 * feedback on the in-memory tables, returning null for modules it does not handle. Payment goes
 * through pay, which either uses up a coupon that coupon() found valid or spends diamonds.
 * Purchases are stored as Api.buy rows, and records later filters those rows by Uid and Kind.
 * Sign-in state in "signs" keeps the last day and the run length, so signState and sign share the
 * seven-entry reward cycle.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server (see LocalServer): the profile and shop area. The shop sells four
 * kinds (class, ebook, paint, book) for diamonds (Money) or a coupon; paint and book products hold
 * variants with their stock and are sent to an address. Purchases are Api.buy rows; the records
 * screens list them by kind. Also: addresses, coupons, another user's profile, follows, the daily
 * sign-in and feedback. Tags, product lists, addresses, recharge records and messages are plain
 * tables of data.json that Api answers generically.
 */
class MallApi extends Module {

    /** Diamonds for the 1st to 7th day of a run of daily sign-ins; the 8th day starts a new run. */
    private static final int[] SIGN_REWARDS = {10, 5, 15, 5, 15, 5, 30};
    private static final List<String> KINDS = Arrays.asList("class", "ebook", "paint", "book");
    /** By kind: the coupon Type that pays for it, and the key of a record's product. */
    private static final int[] COUPON_TYPES = {3, 4, 2, 1};
    private static final String[] INFO_KEYS = {"ClassInfo", "EBookInfo", "PaintInfo", "BookInfo"};
    private static final Pattern ORDER = Pattern.compile("products/(class|ebook|paint|book)(/coupon(/multi)?)?");
    private static final Pattern RECORDS = Pattern.compile("products/(class|ebook|paint|book)buyrecord");

    MallApi(Api api) {
        super(api);
    }

    @Override
    JsonObject call(String method, String module, Map<String, String> q, JsonObject in, JsonObject me) {
        Matcher order = ORDER.matcher(module), records = RECORDS.matcher(module);
        if (method.equals("POST") && order.matches()) {
            if (me == null) {
                return Api.reply(626);
            }
            int kind = KINDS.indexOf(order.group(1));
            JsonObject coupon = null;
            if (order.group(2) != null) {
                coupon = coupon(me, q.get("couponid"), COUPON_TYPES[kind]);
                if (coupon == null) {
                    return Api.reply(650);
                }
            }
            return kind < 2 ? buy(me, kind, q.get(kind == 0 ? "classid" : "ebookid"), coupon) : order(me, kind, in, coupon);
        } else if (method.equals("GET") && records.matches()) {
            return records(KINDS.indexOf(records.group(1)), q);
        } else if (module.equals("products/mycoupon") && method.equals("GET")) {
            if (me == null) {
                return Api.reply(626);
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : api.rows("mycoupons")) {
                if (e.getAsJsonObject().get("Uid").getAsString().equals(me.get("Uid").getAsString())) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.add("CouponInfo", api.find("coupons", "Id", c.get("Couponid").getAsInt()));
                    mine.add(c);
                }
            }
            return Api.reply(200, "MyCouponList", LocalServer.select(mine, q));
        } else if (module.equals("products/address") && method.equals("POST")) {
            return address(new JsonObject(), in);
        } else if (module.matches("products/\\d+") && (method.equals("PUT") || method.equals("DELETE"))) {
            JsonObject row = api.find("products/address", "Id", module.substring("products/".length()));
            if (row == null) {
                return Api.reply(403);
            }
            if (method.equals("DELETE")) {
                api.rows("products/address").remove(row);
                return Api.reply(200);
            }
            return address(row, in);
        } else if (module.matches("users/\\d+") && method.equals("GET")) {
            JsonObject user = api.profile(module.substring("users/".length()));
            return user == null ? Api.reply(404) : Api.reply(200, "userinfo", user);
        } else if (module.equals("users/attention")) {
            return attention(method, q, in, me);
        } else if (module.equals("users/signstate")) {
            int[] state = signState(q.get("uid"));
            return Api.reply(200, "count", state[0], "today", state[1]);
        } else if (module.equals("users/sign") && method.equals("POST")) {
            return sign(me);
        } else if (module.equals("system/opinion") && method.equals("POST")) {
            if (Api.str(in, "Content").trim().isEmpty() || api.user("Uid", Api.str(in, "Uid")) == null) {
                return Api.reply(620);
            }
            JsonObject row = in.deepCopy();
            row.addProperty("Time", Api.now());
            api.insert("opinions", row);
            return Api.reply(200);
        }
        return null;
    }

    /** The user's coupon (their MyCouponList Id) of that Type, not expired; null when there is none. */
    private JsonObject coupon(JsonObject me, String id, int type) {
        JsonObject mine = id == null ? null : api.find("mycoupons", "Id", id);
        if (mine == null || !mine.get("Uid").getAsString().equals(me.get("Uid").getAsString())
                || Long.parseLong(mine.get("Time").getAsString()) < Api.now()) {
            return null;
        }
        JsonObject info = api.find("coupons", "Id", mine.get("Couponid").getAsInt());
        return info != null && info.get("Type").getAsInt() == type ? mine : null;
    }

    /** Pays a price with the coupon (when its Money covers it; it is used up) or with diamonds; 0 when paid, else the reply code. */
    private int pay(JsonObject me, int price, JsonObject coupon) {
        if (coupon == null) {
            return api.spend(me, price) ? 0 : 634;
        }
        if (api.find("coupons", "Id", coupon.get("Couponid").getAsInt()).get("Money").getAsInt() < price) {
            return 650;
        }
        api.rows("mycoupons").remove(coupon);
        return 0;
    }

    /** A course or an e-book. */
    private JsonObject buy(JsonObject me, int kind, String id, JsonObject coupon) {
        JsonObject product = id == null ? null : api.find("products/" + KINDS.get(kind) + "info", "Id", id);
        if (product == null) {
            return Api.reply(620);
        }
        int price = product.get("SaleMoney").getAsInt();
        int code = pay(me, price, coupon);
        if (code != 0) {
            return Api.reply(code);
        }
        JsonObject row = api.buy(me, KINDS.get(kind), product.get("Id").getAsInt(), product.get("Name").getAsString(),
                product.get("Image").getAsString(), coupon == null ? price : 0);
        row.addProperty("Productcount", 1);
        row.addProperty("Status", 0);
        return Api.reply(200);
    }

    /** Painting materials or books: variants by Id with their counts, sent to the given address. */
    private JsonObject order(JsonObject me, int kind, JsonObject in, JsonObject coupon) {
        String[] ids = Api.str(in, "Productid").split(","), counts = Api.str(in, "Productcount").split(",");
        if (ids.length != counts.length || Api.str(in, "Address").isEmpty()) {
            return Api.reply(620);
        }
        JsonObject[] variants = new JsonObject[ids.length];
        int total = 0;
        for (int i = 0; i < ids.length; i++) {
            variants[i] = variant(kind, ids[i]);
            int count = counts[i].matches("\\d+") ? Integer.parseInt(counts[i]) : 0;
            if (variants[i] == null || count < 1 || count > variants[i].get("Stock").getAsInt()) {
                return Api.reply(650);
            }
            total += count * variants[i].get("SaleMoney").getAsInt();
        }
        int code = pay(me, total, coupon);
        if (code != 0) {
            return Api.reply(code);
        }
        for (int i = 0; i < ids.length; i++) {
            JsonObject v = variants[i];
            int count = Integer.parseInt(counts[i]);
            v.addProperty("Stock", v.get("Stock").getAsInt() - count);
            v.addProperty("BuyTimes", v.get("BuyTimes").getAsInt() + count);
            JsonObject row = api.buy(me, KINDS.get(kind), v.get("Id").getAsInt(), v.get("Name").getAsString(), v.get("Image").getAsString(),
                    coupon == null ? count * v.get("SaleMoney").getAsInt() : 0);
            row.addProperty("Productcount", count);
            row.addProperty("Status", 1);
            for (String key : new String[]{"Address", "Phone", "Remark"}) {
                row.addProperty(key, Api.str(in, key));
            }
            row.addProperty("Receiver", Api.str(in, "Name"));
        }
        return Api.reply(200);
    }

    /** A variant of a paint or book product, by its Id. */
    private JsonObject variant(int kind, String id) {
        for (JsonElement p : api.rows("products/" + KINDS.get(kind) + "info")) {
            for (JsonElement v : p.getAsJsonObject().getAsJsonArray(kind == 2 ? "PaintInfoList" : "BookInfoList")) {
                if (v.getAsJsonObject().get("Id").getAsString().equals(id)) {
                    return v.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A user's purchases of one kind, each with what was bought. */
    private JsonObject records(int kind, Map<String, String> q) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : api.rows("buyrecords")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("Uid").getAsString().equals(q.get("uid")) && r.get("Kind").getAsString().equals(KINDS.get(kind))) {
                mine.add(r);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : LocalServer.select(mine, q)) {
            JsonObject r = e.getAsJsonObject(), record = new JsonObject();
            for (String key : new String[]{"Id", "Uid", "Productid", "Productcount", "Status", "Address", "Phone", "Remark"}) {
                if (r.has(key)) {
                    record.add(key, r.get(key));
                }
            }
            record.addProperty("Name", r.has("Receiver") ? r.get("Receiver").getAsString() : "");
            record.add("Time", r.get("time"));
            String id = r.get("Productid").getAsString();
            JsonObject product = kind < 2 ? api.find("products/" + KINDS.get(kind) + "info", "Id", id) : variant(kind, id);
            if (product != null) {
                record.add(INFO_KEYS[kind], product);
            }
            out.add(record);
        }
        return Api.reply(200, kind == 0 ? "ClassBuyRecord" : "Record", out);
    }

    /** Adds (row is new) or changes a delivery address; one default address a user. */
    private JsonObject address(JsonObject row, JsonObject in) {
        String uid = Api.str(in, "Uid");
        boolean adding = !row.has("Id");
        if (api.user("Uid", uid) == null || (!adding && !row.get("Uid").getAsString().equals(uid))) {
            return Api.reply(620);
        }
        for (String key : new String[]{"Name", "Phone", "Address"}) {
            if (adding ? Api.str(in, key).isEmpty() : in.has(key) && Api.str(in, key).isEmpty()) {
                return Api.reply(620);
            }
            if (in.has(key)) {
                row.addProperty(key, Api.str(in, key));
            }
        }
        JsonElement isDefault = LocalServer.field(in, "Isdefault");
        int value = isDefault != null ? isDefault.getAsInt() : adding ? 0 : row.get("Isdefault").getAsInt();
        if (value == 1) {
            for (JsonElement e : api.rows("products/address")) {
                if (e.getAsJsonObject().get("Uid").getAsString().equals(uid)) {
                    e.getAsJsonObject().addProperty("Isdefault", 0);
                }
            }
        }
        row.addProperty("Isdefault", value);
        if (adding) {
            row.addProperty("Uid", uid);
            api.insert("products/address", row);
        }
        return Api.reply(200, "id", row.get("Id").getAsInt());
    }

    /**
     * Follows: rows {Uid (who follows), Auid (whom)}. GET lists the followed users (type 1, query
     * Uid:) or the fans (type 2, query Auid:); POST follows Auid, DELETE unfollows auid.
     */
    private JsonObject attention(String method, Map<String, String> q, JsonObject in, JsonObject me) {
        if (method.equals("GET")) {
            JsonArray out = new JsonArray();
            boolean fans = "2".equals(q.get("type"));
            for (JsonElement e : LocalServer.select(api.rows("attentions"), q)) {
                JsonObject user = api.profile(e.getAsJsonObject().get(fans ? "Uid" : "Auid").getAsString());
                if (user != null) {
                    out.add(user);
                }
            }
            return Api.reply(200, "AttentionList", out);
        }
        if (me == null) {
            return Api.reply(626);
        }
        String uid = me.get("Uid").getAsString(), auid = method.equals("POST") ? Api.str(in, "Auid") : q.get("auid");
        JsonObject other = api.user("Uid", auid), row = null;
        for (JsonElement e : api.rows("attentions")) {
            if (e.getAsJsonObject().get("Uid").getAsString().equals(uid) && e.getAsJsonObject().get("Auid").getAsString().equals(auid)) {
                row = e.getAsJsonObject();
            }
        }
        if (other == null || other == me) {
            return Api.reply(620);
        }
        int delta;
        if (method.equals("POST")) {
            if (row != null) {
                return Api.reply(630);
            }
            row = new JsonObject();
            row.addProperty("Uid", uid);
            row.addProperty("Auid", auid);
            row.addProperty("Time", Api.now());
            api.insert("attentions", row);
            delta = 1;
        } else if (method.equals("DELETE") && row != null) {
            api.rows("attentions").remove(row);
            delta = -1;
        } else {
            return Api.reply(403);
        }
        me.addProperty("Attentioncount", me.get("Attentioncount").getAsInt() + delta);
        other.addProperty("Fanscount", other.get("Fanscount").getAsInt() + delta);
        return Api.reply(200);
    }

    /** {days of the current run (0..7), 1 when signed today}; rows of "signs" are {Uid, Day, Count}. */
    private int[] signState(String uid) {
        JsonObject row = api.find("signs", "Uid", uid);
        long today = LocalDate.now().toEpochDay();
        if (row == null || row.get("Day").getAsLong() < today - 1) {
            return new int[]{0, 0};
        }
        int count = row.get("Count").getAsInt();
        return row.get("Day").getAsLong() == today ? new int[]{count, 1} : new int[]{count % SIGN_REWARDS.length, 0};
    }

    private JsonObject sign(JsonObject me) {
        if (me == null) {
            return Api.reply(626);
        }
        String uid = me.get("Uid").getAsString();
        int[] state = signState(uid);
        if (state[1] == 1) {
            return Api.reply(647);
        }
        JsonObject row = api.find("signs", "Uid", uid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("Uid", uid);
            api.insert("signs", row);
        }
        row.addProperty("Day", LocalDate.now().toEpochDay());
        row.addProperty("Count", state[0] + 1);
        me.addProperty("Money", me.get("Money").getAsInt() + SIGN_REWARDS[state[0]]);
        return Api.reply(200);
    }
}
