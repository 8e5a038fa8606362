/*
 * Reads the screen size in pixels and turns dp into pixels using the display density.
 */
package com.example.course.video;

import android.content.Context;

public class DensityUtil {

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // The 0.5 rounds before the cast truncates, e.g. 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
        // giving 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
