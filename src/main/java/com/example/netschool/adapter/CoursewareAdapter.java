/*
 * Feeds an expandable list from two parallel lists. Group i is named groups.get(i) and its files
 * are children.get(i), so both lists must have the same length. Group rows show the folder name
 * and child rows show each CourseWareVo's name. Both row types reuse their convertView and set the
 * text again on each bind.
 */
package com.example.netschool.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.example.artapp.R;
import com.example.model.netschoolVo.CourseWareVo;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * Downloaded courseware: one group per subject folder, its files as the children.
 */
public class CoursewareAdapter extends BaseExpandableListAdapter {

	private List<String> groups;
	/**
	 * Indexed by group position; a group without a matching entry here makes getChildrenCount
	 * throw IndexOutOfBoundsException.
	 */
	private List<List<CourseWareVo>> children;

	public CoursewareAdapter(List<String> groups, List<List<CourseWareVo>> children) {
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false: they change whenever the
	 * lists are reordered.
	 */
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
		// A view is inflated only the first time; after that the reused view just gets its text
		// replaced.
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.expand_group_item, null);
		}
		((CustomFont) convertView.findViewById(R.id.txt_group_name)).setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.courseware_child_item, null);
		}
		// The child is looked up by both positions, e.g. group 1, child 2 is
		// children.get(1).get(2).
		CourseWareVo vo = children.get(groupPosition).get(childPosition);
		((CustomFont) convertView.findViewById(R.id.txt_file_name)).setText(vo.getName());
		return convertView;
	}

	// A file row must be selectable, or the page's child click never fires.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
