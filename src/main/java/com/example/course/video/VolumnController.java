package com.example.course.video;

import android.content.Context;

/**
 * The video player's volume control. The player only creates it; the volume itself is left to
 * the phone's keys.
 */
public class VolumnController {

    public VolumnController(Context context) {
    }
}
