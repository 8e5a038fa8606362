/*
 * Sends a custom analytics event through MobclickAgent carrying one attribute: label mapped to
 * value in a single-entry map.
 */
package com.example.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengUtils {

    // 友盟自定义事件：label为属性名，value为属性值
    public static void onEventValue(Context context, String eventId, String label, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(label, value);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
