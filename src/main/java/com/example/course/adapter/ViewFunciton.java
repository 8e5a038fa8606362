/*
 * Finds an item layout and three text views by id in the given root once and keeps them. Its
 * fields are final, so each instance stays tied to the root it was built from.
 */
package com.example.course.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.utils.CustomFont;

class ViewFunciton {
	public final CustomFont txt_title;
	public final CustomFont txt_clickCount;
	public final CustomFont txt_time;
	public final RelativeLayout layout_item;

	public ViewFunciton(View root) {
		this.layout_item = (RelativeLayout)root.findViewById(R.id.layout_item);
		this.txt_title = (CustomFont)root.findViewById(R.id.txt_title);
		this.txt_clickCount = (CustomFont)root.findViewById(R.id.txt_clickCount);
		this.txt_time = (CustomFont)root.findViewById(R.id.txt_time);
	}
}
