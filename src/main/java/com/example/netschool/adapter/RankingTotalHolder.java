/*
 * Holds the name, score, rank badge and avatar views of one points ranking row.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class RankingTotalHolder {
	public CustomFont txt_name;
	public CustomFont txt_score;
	public ImageView img_ranking;
	public ImageView img_head;
}
