/*
 * Holds references to a row's title, image, layout and two text views; it has no logic.
 */
package com.example.course.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.CustomFont;

//课报列表
class ImageHolder {
	public CustomFont txt_title;
	public ImageView img;
	public RelativeLayout layout;
	public CustomFont txt_view;
	public CustomFont txt_total;
}
