package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.course.task.ImageTagsVo;
import com.example.utils.CustomFont;

import java.util.List;

/**
 * Tag list of the image filter drawer. It keeps the caller's list, so a notifyDataSetChanged
 * shows the tags added to it.
 */
public class SelectionListAdapter extends BaseAdapter {

    private Context context;
    private List<ImageTagsVo> tagsList;

    public SelectionListAdapter(Context context, List<ImageTagsVo> tagsList) {
        this.context = context;
        this.tagsList = tagsList;
    }

    @Override
    public int getCount() {
        return tagsList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionHolder holder;
        if (convertView == null) {
            holder = new SelectionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_selection_item, null);
            holder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (SelectionHolder) convertView.getTag();
        }
        holder.txt_title.setText(tagsList.get(position).Tagsname);
        return convertView;
    }
}
