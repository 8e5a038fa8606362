// Stand-in for the JPush push service: the result of setting alias and tags (see README).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
