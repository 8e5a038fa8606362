// Stand-in for the JPush push service: in-process, keeps the alias and tags and reports code 0 to
// the TagAliasCallback on the main thread; no pushes arrive (see README).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String keptAlias = "";
    private static Set<String> keptTags = new LinkedHashSet<>();

    public static void init(Context context) {
    }

    /** A null alias or null tags leave that part as it was; "" and an empty set clear it. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        if (alias != null) {
            keptAlias = alias;
        }
        if (tags != null) {
            keptTags = new LinkedHashSet<>(tags);
        }
        if (callback != null) {
            final String a = keptAlias;
            final Set<String> t = new LinkedHashSet<>(keptTags);
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, a, t));
        }
    }
}
