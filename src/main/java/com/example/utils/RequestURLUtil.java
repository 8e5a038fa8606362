/*
 * Builds a query string starting with "?" from an optional token, query map, field list, sort key,
 * order, limit and offset, always in that order. Each part is added only when present (non-empty
 * string, non-empty collection, non-zero number). "&" goes before a part only when the text
 * already holds an earlier key. Values are appended as given, with no URL encoding.
 */
package com.example.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestURLUtil {


    /**
     * 拼接请求参数，返回以?开头的查询字符串
     */
    public static String getRequestURL(String token, Map<String, String> quesy, List<String> feilds, String sortby, String order, int limit, int offset) {
        // With token "t", fields [x, y], limit 10 and nothing else the result is
        // ?token=t&fields=x,y&limit=10; with nothing at all it is just "?".
        StringBuilder sbsuf = new StringBuilder();
        sbsuf.append("?");
        if (!TextUtils.isEmpty(token)) {
            sbsuf.append("token=").append(token);
        }
        // Map entries become key:value pairs joined by commas in the map's own iteration order, so
        // {a=1, b=2} gives query=a:1,b:2.
        if (quesy != null && quesy.size() > 0) {
            if (sbsuf.toString().contains("token=")) {
                sbsuf.append("&");
            }
            sbsuf.append("query=");
            int index = 0;
            Set<String> keySet = quesy.keySet();
            int keySetSize = keySet.size();
            for (String key : keySet) {
                index++;
                sbsuf.append(key + ":");
                if (index == keySetSize) {
                    sbsuf.append(quesy.get(key));
                } else {
                    sbsuf.append(quesy.get(key) + ",");
                }
            }
        }

        if (feilds != null && feilds.size() > 0) {
            if (sbsuf.toString().contains("token=") || sbsuf.toString().contains("query=")) {
                sbsuf.append("&");
            }
            sbsuf.append("fields=");
            int feildsSize = feilds.size();
            for (int i = 0; i < feildsSize; i++) {
                if (i == feildsSize - 1) {
                    sbsuf.append(feilds.get(i));
                } else {
                    sbsuf.append(feilds.get(i) + ",");
                }

            }

        }

        if (!TextUtils.isEmpty(sortby)) {
            if (sbsuf.toString().contains("token=") || sbsuf.toString().contains("query=") || sbsuf.toString().contains("fields=")) {
                sbsuf.append("&");
            }
            sbsuf.append("sortby=" + sortby);
        }

        if (!TextUtils.isEmpty(order)) {
            if (sbsuf.toString().contains("token=") || sbsuf.toString().contains("query=") || sbsuf.toString().contains("fields=") || sbsuf.toString().contains("sortby=")) {
                sbsuf.append("&");
            }
            sbsuf.append("order=" + order);
        }

        // Zero means omitted, so limit=0 or offset=0 can never be sent.
        if (limit != 0) {
            if (sbsuf.toString().contains("token=") || sbsuf.toString().contains("query=") || sbsuf.toString().contains("fields=") || sbsuf.toString().contains("sortby=") || sbsuf.toString().contains("order=")) {
                sbsuf.append("&");
            }
            sbsuf.append("limit=" + limit);
        }
        if (offset != 0) {
            if (sbsuf.toString().contains("token=") || sbsuf.toString().contains("query=") || sbsuf.toString().contains("fields=") || sbsuf.toString().contains("sortby=") || sbsuf.toString().contains("order=") || sbsuf.toString().contains("limit=")) {
                sbsuf.append("&");
            }
            sbsuf.append("offset=" + offset);
        }
        return sbsuf.toString();
    }


}
