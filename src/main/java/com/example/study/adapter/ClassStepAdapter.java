/*
 * Binds each lesson-flow step to a list row, taking its icon and label from two parallel arrays
 * indexed by position. It then picks a status text and a finished or unfinished flag icon by
 * comparing Global.curStep against a threshold for that row. getView reuses rows through the
 * package-level ViewHolder, which it stores as the view's tag, and setClassStepFlag swaps the flag
 * image. Only positions 0 to 3 get a status, so any later row keeps whatever status and flag its
 * view already had.
 */
package com.example.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.study.LessonVo;
import com.example.utils.CustomFont;

/*
 *课堂流程适配器
 */
public class ClassStepAdapter extends BaseAdapter {

	/**
	 * Sets the row count, so stepList must hold at least as many entries or the label lookup in
	 * getView throws.
	 */
	private int[] stepImg;
	private String[] stepList;
	private Context context;
	/**
	 * Only its Points field is read, and it is shown as the score on the fourth row.
	 */
	private LessonVo lessonVo;

	public ClassStepAdapter(int[] _stepImg, String[] _stepList, Context _context,LessonVo _lessonVo) {
		stepImg = _stepImg;
		stepList = _stepList;
		context = _context;
		lessonVo = _lessonVo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return stepImg.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed icon resource id, not the label.
		return stepImg[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params on the layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.class_step_lv_item, null);
			holder.iv_class_step_flag = (ImageView) convertView
					.findViewById(R.id.iv_class_step_flag);
			holder.iv_class_step_img = (ImageView) convertView
					.findViewById(R.id.iv_class_step_img);
			holder.txt_class_step = (CustomFont) convertView
					.findViewById(R.id.txt_class_step);
			holder.txt_class_step_status= (CustomFont) convertView
					.findViewById(R.id.txt_class_step_status);
			holder.line=convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_class_step_img.setImageResource(stepImg[position]);
		holder.txt_class_step.setText(stepList[position]);
		
		// Only the fourth row shows the divider, and setting GONE on the other rows clears it from
		// recycled views.
		if (position == 3) {
			holder.line.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.GONE);
		}
		
		switch (position) {
		case 0:
			// Any curStep of 0 or more marks the first step as learned, while -1 shows it as still
			// being learned.
			if(Global.curStep>-1){
				holder.txt_class_step_status.setText("已学完");
				setClassStepFlag(holder.iv_class_step_flag,true);
			}else{
				holder.txt_class_step_status.setText("学习中");
				setClassStepFlag(holder.iv_class_step_flag,false);
			}
			break;
		case 1:
			// The threshold here is above 1, not above 0, so a curStep of 1 still shows this step
			// as untested.
			if(Global.curStep>1){
				holder.txt_class_step_status.setText("已测试");
				setClassStepFlag(holder.iv_class_step_flag,true);
			}else{
				holder.txt_class_step_status.setText("未测试");
				setClassStepFlag(holder.iv_class_step_flag,false);
			}
			break;
		case 2:
			if(Global.curStep>2){
				holder.txt_class_step_status.setText("已完成");
				setClassStepFlag(holder.iv_class_step_flag,true);
			}else{
				holder.txt_class_step_status.setText("未完成");
				setClassStepFlag(holder.iv_class_step_flag,false);
			}
			break;

		case 3:
			// The status is Points with the 分 suffix, so 85 gives "85分"; the flag turns finished
			// only when curStep is above 98.
			holder.txt_class_step_status.setText(lessonVo.Points+"分");
			if(Global.curStep>98){
				setClassStepFlag(holder.iv_class_step_flag,true);
			}else{
				setClassStepFlag(holder.iv_class_step_flag,false);
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Both branches set an image, so a recycled flag never keeps the previous row's state.
	 */
	private void setClassStepFlag(ImageView imageView, boolean finished) {
		if (finished) {
			imageView.setImageResource(R.mipmap.icon_class_step_line_finish);
		} else {

			imageView.setImageResource(R.mipmap.icon_class_step_line_unfinish);

		}
	}
}
