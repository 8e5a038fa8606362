/*
 * History list of course items with two row layouts. Items flagged as top use a layout with a date
 * line, and all others a layout with only a title and a description. getItemViewType picks the
 * layout, and getViewTypeCount tells the list view there are two kinds. getView then reuses or
 * inflates a view whose holder matches that type before filling it. setList replaces the backing
 * list without redrawing.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.course.task.CourseItemVo;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class CourseLogAdapter extends BaseAdapter {

    /**
     * View type values must lie between 0 and getViewTypeCount() - 1, which 0 and 1 satisfy.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private List<CourseItemVo> list;

    public CourseLogAdapter(List<CourseItemVo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CourseItemVo itemVo = list.get(position);
        // A null entry falls through to TYPE_2 here. getView, however, still throws on that entry,
        // because it reads the entry's time before asking for its type.
        if (itemVo != null && itemVo.getIsTop()) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Returning 2 makes the list view keep a separate recycle pool for each layout, so a view
        // is normally handed back for a row of its own type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        CourseItemVo itemVo = list.get(position);
        // Uses a month-day pattern. The date is worked out for every row but shown only in TYPE_1
        // rows.
        String date = TimeUtils.getDate("MM月dd日", itemVo.getTime());

        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = View.inflate(UIUtils.getContext(), R.layout.layout_history_item1, null);
                    holder1 = new ViewHolder1();
                    holder1.time = (CustomFont) convertView.findViewById(R.id.time);
                    holder1.title = (CustomFont) convertView.findViewById(R.id.title);
                    holder1.subtitle = (CustomFont) convertView.findViewById(R.id.subtitle);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = View.inflate(UIUtils.getContext(), R.layout.layout_history_item2, null);
                    holder2 = new ViewHolder2();
                    holder2.title = (CustomFont) convertView.findViewById(R.id.title);
                    holder2.subtitle = (CustomFont) convertView.findViewById(R.id.subtitle);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    // If the recycled view carries the other holder type, a fresh view is inflated
                    // rather than casting the tag and failing with a ClassCastException.
                    if (convertView.getTag() instanceof ViewHolder1) {
                        holder1 = (ViewHolder1) convertView.getTag();
                    } else {
                        convertView = View.inflate(UIUtils.getContext(), R.layout.layout_history_item1, null);
                        holder1 = new ViewHolder1();
                        holder1.time = (CustomFont) convertView.findViewById(R.id.time);
                        holder1.title = (CustomFont) convertView.findViewById(R.id.title);
                        holder1.subtitle = (CustomFont) convertView.findViewById(R.id.subtitle);
                        convertView.setTag(holder1);
                    }
                    break;
                case TYPE_2:
                    // Same guard as above, for the plain layout.
                    if (convertView.getTag() instanceof ViewHolder2) {
                        holder2 = (ViewHolder2) convertView.getTag();
                    } else {
                        convertView = View.inflate(UIUtils.getContext(), R.layout.layout_history_item2, null);
                        holder2 = new ViewHolder2();
                        holder2.title = (CustomFont) convertView.findViewById(R.id.title);
                        holder2.subtitle = (CustomFont) convertView.findViewById(R.id.subtitle);
                        convertView.setTag(holder2);
                    }
                    break;
            }
        }
        // At this point only the holder matching type has been set and the other is still null, so
        // each case touches just its own holder.
        switch (type) {
            case TYPE_1:
                holder1.time.setText(date);
                holder1.title.setText(itemVo.getTitle());
                holder1.subtitle.setText(itemVo.getDescription());
                break;
            case TYPE_2:
                holder2.title.setText(itemVo.getTitle());
                holder2.subtitle.setText(itemVo.getDescription());
                break;
        }
        return convertView;
    }

    /**
     * Replaces only the backing list. Rows on screen change after notifyDataSetChanged is called
     * or they are bound again.
     */
    public void setList(List<CourseItemVo> list) {
        this.list = list;
    }

    public class ViewHolder1 {
        CustomFont title;
        CustomFont time;
        CustomFont subtitle;
    }

    public class ViewHolder2 {
        CustomFont title;
        CustomFont subtitle;
    }
}
