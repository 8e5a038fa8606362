/*
 * Finds the txt_title, img_head, txt_clickCount and txt_subscribe views by id in the given root
 * once and keeps them. Callers can then fill a header without repeated lookups.
 */
package com.example.course.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.utils.CustomFont;

//学院主页头文件
class ViewColleges {
	public CustomFont txt_title;
	public ImageView img_head;
	public CustomFont txt_clickCount;
	public CustomFont txt_subscribe;
	public ViewColleges(View root) {
		txt_title = (CustomFont)root.findViewById(R.id.txt_title);
		img_head = (ImageView)root.findViewById(R.id.img_head);
		txt_clickCount = (CustomFont)root.findViewById(R.id.txt_clickCount);
		txt_subscribe = (CustomFont)root.findViewById(R.id.txt_subscribe);
	}
}
