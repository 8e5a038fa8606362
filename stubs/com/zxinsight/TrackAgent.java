// Stand-in for the MagicWindow marketing SDK's page tracking: plain, tracks nothing (see README).
package com.zxinsight;

import android.app.Activity;

public class TrackAgent {
    private static final TrackAgent instance = new TrackAgent();

    public static TrackAgent currentEvent() {
        return instance;
    }

    public void onResume(Activity activity) {
    }

    public void onResume(Activity activity, String pageName) {
    }

    public void onPause(Activity activity) {
    }

    public void onPause(Activity activity, String pageName) {
    }
}
