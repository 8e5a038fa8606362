/*
 * Finds and keeps the txt_title text view of the given root once.
 */
package com.example.course.adapter;

import android.view.View;

import com.example.artapp.R;
import com.example.utils.CustomFont;

class ViewMsg{
	public final CustomFont txt_title;

	public ViewMsg(View root) {
		this.txt_title = (CustomFont)root.findViewById(R.id.txt_title);
	}
}
