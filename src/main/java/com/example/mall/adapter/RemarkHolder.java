/*
 * Holds the views of one list row: a name, minus and plus buttons, a count and a stock count.
 */
package com.example.mall.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class RemarkHolder {
	public CustomFont txt_name; // name
	public ImageView img_reduce; // reduce
	public CustomFont txt_number; // number
	public ImageView img_add; // add
	public CustomFont txt_stock; // 库存商品数量

}
