/*
 * Lists the lessons of a video course, one row per LessonVo, reusing rows through a
 * NetCourseHolder stored as the row tag. Callers set cur_position to mark the row that is playing.
 * The cover is downloaded only when a row's image is not already tagged with the same cover.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.netschoolVo.LessonVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.List;

public class NetCourseAdapter extends BaseAdapter {
	private List<LessonVo> lessonList;
	private Context context;
	/**
	 * Position of the row that shows the playing label. The value -1 matches no position, so no
	 * row is marked.
	 */
	public int cur_position = -1;

	public NetCourseAdapter(Context context, List<LessonVo> lessonList) {
		this.context = context;
		this.lessonList = lessonList;
	}

	@Override
	public int getCount() {
		return lessonList.size();
	}

	@Override
	public Object getItem(int position) {
		return lessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NetCourseHolder holder = null;
		LessonVo vo = lessonList.get(position);
		if (convertView == null) {
			holder = new NetCourseHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_net_video_course_item, null);
			holder.txt_course = (CustomFont) convertView
					.findViewById(R.id.txt_course);
			holder.img_course = (ImageView) convertView
					.findViewById(R.id.img_course);
			holder.img_play_not = (ImageView) convertView
					.findViewById(R.id.img_play_not);
			holder.txt_playing = (CustomFont) convertView
					.findViewById(R.id.txt_playing);
			convertView.setTag(holder);
		} else {
			holder = (NetCourseHolder) convertView.getTag();
		}
		// A videoPlay of true hides the img_play_not marker, and false shows it.
		if (vo.videoPlay == true) {
			holder.img_play_not.setVisibility(View.GONE);
		} else {
			holder.img_play_not.setVisibility(View.VISIBLE);
		}
		if (cur_position == position) {
			holder.txt_playing.setVisibility(View.VISIBLE);
		} else {
			holder.txt_playing.setVisibility(View.GONE);
		}
		holder.txt_course.setText(vo.Title);
		// The cover value is kept as the image view's tag, so a recycled row already showing this
		// cover skips the download. A null tag or a different cover leads to setTag and a new
		// download.
		if (holder.img_course.getTag() == null
				|| holder.img_course.getTag().equals(vo.Cover) == false) {
			holder.img_course.setTag(vo.Cover);
			BitmapUtil.downloadImage(holder.img_course, vo.Cover);
		}
		return convertView;
	}

}
