/*
 * Keeps a static list of open activities so all of them can be closed at once. Each addActivity
 * first drops entries that are finishing or destroyed, then appends the new one; finishAll
 * finishes the rest and empties the list.
 */
package com.example.utils;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // Pruning on every add stops closed activities from piling up in the list.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity existing = iterator.next();
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older systems
            // prune only by isFinishing.
            if (existing.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && existing.isDestroyed())) {
                iterator.remove();
            }
        }
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied after the loop, because removing entries while the for-each loop
        // runs would throw ConcurrentModificationException.
        activities.clear();
    }
}
