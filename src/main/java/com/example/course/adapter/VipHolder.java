/*
 * Caches the icon, lock, check-mark and details images and the price and description texts of a
 * VipAdapter row.
 */
package com.example.course.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class VipHolder{
	public ImageView img_vipIcon;
	public ImageView img_lock;
	public ImageView img_vipCheck;
	public ImageView img_details;
	public CustomFont txt_price;
	public CustomFont txt_vipDes;
}
