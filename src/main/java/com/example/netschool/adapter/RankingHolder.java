/*
 * Holds the name and avatar views of one ranking row.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class RankingHolder {
	public CustomFont txt_name;
	public ImageView img_head;
}
