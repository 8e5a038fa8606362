/*
 * Caches one ImageView and one text view of a row for reuse.
 */
package com.example.course.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

//课报单品
class ImageviewHolder {
	public ImageView img_head;
	public CustomFont txt_views;
}
