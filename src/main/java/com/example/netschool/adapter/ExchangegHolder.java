/*
 * Caches one exchange row's child views; ExchangeAdapter stores it as the row view's tag.
 */
package com.example.netschool.adapter;

import android.widget.RelativeLayout;

import com.example.utils.CustomFont;

class ExchangegHolder {
	public CustomFont txt_score;// 分数
	public CustomFont txt_diamond_had; // 已换取
	public CustomFont txt_diamond_having; // 正在换取
	public CustomFont txt_diamond_non; // 未达到
	public RelativeLayout layout_diamond_non;
}
