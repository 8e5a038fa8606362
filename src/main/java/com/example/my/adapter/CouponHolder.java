/*
 * Holds the five views of one coupon row, which CouponAdapter.getView fills in and keeps as the
 * row's tag.
 */
package com.example.my.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class CouponHolder {
	public CustomFont txt_title;
	public CustomFont txt_price;
	public CustomFont txt_sub_title;
	public CustomFont txt_time;
	public ImageView img_coupon_selected;
}
