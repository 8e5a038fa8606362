/*
 * Renders each StudyClassVo as a course row with a cover image fetched by BitmapUtil, the class
 * name, a progress bar and the percentage of current over total. It also shows a
 * "已学习current/total课" line in which the current count is colored. Views are cached in an inner
 * ViewHolder on the row's tag, and only the first row shows the extra view.
 */
package com.example.study.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.study.StudyClassVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class VideoAdapter extends MyBaseAdapter<StudyClassVo> {

	public VideoAdapter (List<StudyClassVo> list) {
		super (list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder ();
			convertView = View.inflate (UIUtils.getContext(), R.layout.video_item, null);
			viewHolder.cover = convertView.findViewById (R.id.cover);
			viewHolder.message = convertView.findViewById (R.id.message);
			viewHolder.player = convertView.findViewById(R.id.player);
			viewHolder.name = convertView.findViewById(R.id.name);
			viewHolder.total = convertView.findViewById(R.id.total);
			viewHolder.percent = convertView.findViewById(R.id.percent);
			viewHolder.pb = convertView.findViewById(R.id.pb);
			viewHolder.view = convertView.findViewById(R.id.view);
			convertView.setTag (viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag ();
		}
		
		StudyClassVo studyClassVo = mList.get (position);
		
		BitmapUtil.downloadImage(viewHolder.cover, studyClassVo.image);
		viewHolder.pb.setEnabled(false);
		// Max is set before progress, so the progress is checked against this row's total rather
		// than the max left over from a recycled row.
		viewHolder.pb.setMax(studyClassVo.total);
		viewHolder.pb.setProgress(studyClassVo.current);
		viewHolder.name.setText(studyClassVo.classname);
		// Integer math truncates: 1 of 3 gives "33%". A zero total shows "0%".
		viewHolder.percent.setText((studyClassVo.total == 0 ? 0 : studyClassVo.current*100/studyClassVo.total)+"%");
		// For a current of 12 and a total of 40 this builds "已学习12/40课".
		SpannableStringBuilder builder = new SpannableStringBuilder("已学习"+studyClassVo.current+"/"+studyClassVo.total+"课");
		ForegroundColorSpan blueColor = new ForegroundColorSpan(UIUtils.getColor(R.color.color_blue_52C101));
		// "已学习" is three chars, so the span starts at 3 and covers every digit of
		// current. For 12 of 40, "12" is colored.
		builder.setSpan(blueColor, 3, 3 + String.valueOf(studyClassVo.current).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.total.setText(builder);
		
		// Only the first row shows the extra view, and hiding it on every other row stops recycled
		// rows from keeping it.
		if(position==0){
			viewHolder.view.setVisibility(View.VISIBLE);
		}else{
			viewHolder.view.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Per-row view cache stored as the tag of convertView.
	 */
	class ViewHolder {
		ImageView cover;
		ImageView message;
		ImageView player;
		ProgressBar pb;
		CustomFont name;
		CustomFont total;
		CustomFont percent;
		View view;
	}
}
