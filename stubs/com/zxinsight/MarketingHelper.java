// Stand-in for the MagicWindow marketing SDK: plain, no campaign is ever active (see README).
package com.zxinsight;

import android.content.Context;

public class MarketingHelper {
    private static final MarketingHelper instance = new MarketingHelper();

    public static MarketingHelper currentMarketing(Context context) {
        return instance;
    }

    public boolean isActive(String key) {
        return false;
    }

    public void click(Context context, String key) {
    }
}
