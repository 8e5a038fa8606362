/*
 * Package-level row cache that ClassStepAdapter keeps on each row's tag for its five step views.
 */
package com.example.study.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.utils.CustomFont;

class ViewHolder {
	public CustomFont txt_class_step;
	public ImageView iv_class_step_img, iv_class_step_flag;
	public View line;
	public CustomFont txt_class_step_status;
}
