package com.example.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.example.artapp.R;
import com.example.model.study.CatalogVo;
import com.example.model.study.LessonVo;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * Class catalog: one group per subject, its lessons as the children. A lesson shows its title,
 * duration, score once one is recorded, and its state from Step: 0 locked, 99 finished, any other
 * value (-1 not started yet, 1 to 98 under way) being studied.
 */
public class ClassCatalogAdapter extends BaseExpandableListAdapter {

	private List<CatalogVo> mList;

	public ClassCatalogAdapter(List<CatalogVo> list) {
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).lessonVoList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).lessonVoList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.expand_group_item, null);
		}
		((CustomFont) convertView.findViewById(R.id.txt_group_name)).setText(mList.get(groupPosition).subjectname);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.catalog_lesson_item, null);
		}
		LessonVo lessonVo = mList.get(groupPosition).lessonVoList.get(childPosition);
		((CustomFont) convertView.findViewById(R.id.txt_lesson_title)).setText(lessonVo.Title);
		((CustomFont) convertView.findViewById(R.id.txt_lesson_times)).setText(lessonVo.Times);
		// scoreTimes is the time of the recorded score, 0 while the lesson has none.
		((CustomFont) convertView.findViewById(R.id.txt_lesson_score))
				.setText(lessonVo.scoreTimes != 0 ? lessonVo.Points + "分" : "");
		CustomFont state = (CustomFont) convertView.findViewById(R.id.txt_lesson_state);
		if (lessonVo.Step == 0) {
			state.setText("未解锁");
			state.setTextColor(UIUtils.getColor(R.color.color_gray_999999));
		} else if (lessonVo.Step == 99) {
			state.setText("已完成");
			state.setTextColor(UIUtils.getColor(R.color.color_blue_52C101));
		} else {
			state.setText("学习中");
			state.setTextColor(UIUtils.getColor(R.color.color_blue_019AF4));
		}
		return convertView;
	}

	// Every lesson row is selectable: the page decides what a locked one does.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
