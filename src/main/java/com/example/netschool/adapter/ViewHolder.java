/*
 * Groups the two image views and three text views of one list row under a single holder.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFont;

class ViewHolder {
public ImageView img_activite;
public ImageView img_tip;
public CustomFont txt_title;
public CustomFont txt_content;
public CustomFont txt_time;
}
