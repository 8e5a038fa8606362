/*
 * Caches a screenshot cell's ImageView, which CourseVideoScreenShotAdapter keeps in the view tag.
 */
package com.example.course.adapter;

import android.widget.ImageView;

class ScreenHolder {
	ImageView video_screenShot;
}
