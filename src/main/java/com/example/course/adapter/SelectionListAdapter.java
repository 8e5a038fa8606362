/*
 * Inflates one row per ImageTagsVo and writes its Tagsname into the row's text view. Each row is
 * reused through a holder kept in its tag.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.task.ImageTagsVo;
import com.example.utils.CustomFont;

import java.util.List;

/**
 * Tag list of the image filter drawer. It keeps the caller's list, so a notifyDataSetChanged
 * shows the tags added to it.
 */
public class SelectionListAdapter extends MyBaseAdapter<ImageTagsVo> {

    private Context context;

    public SelectionListAdapter(Context context, List<ImageTagsVo> tagsList) {
        super(tagsList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionHolder holder;
        // Only a new row is inflated and searched with findViewById; a recycled row gets its
        // holder back from the tag, so a scroll does no lookups.
        if (convertView == null) {
            holder = new SelectionHolder();
            // Inflating with no parent means the ListView supplies the row's layout params, not
            // the layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.course_selection_item, null);
            holder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
            convertView.setTag(holder);
        } else {
            holder = (SelectionHolder) convertView.getTag();
        }
        holder.txt_title.setText(mList.get(position).Tagsname);
        return convertView;
    }
}
