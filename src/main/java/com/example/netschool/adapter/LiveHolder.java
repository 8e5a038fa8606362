/*
 * Holds one live cell's image and two text views for reuse.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class LiveHolder {
	public ImageView img_head;
	public CustomFont txt_title;
	public CustomFont txt_details;
}
