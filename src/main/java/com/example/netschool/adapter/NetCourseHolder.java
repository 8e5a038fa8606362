/*
 * Caches the title, cover, marker and playing-label widgets of one course row.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class NetCourseHolder {
	public CustomFont txt_course;
	public ImageView img_course;
	public ImageView img_play_not;
	public CustomFont txt_playing;
}
