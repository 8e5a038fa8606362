/*
 * Shows each SystemVo as a row with its message and a date formatted as year-month-day from its
 * time, reusing row views through a ViewHolder kept in the view tag.
 */
package com.example.my.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.SystemVo;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class SystemAdapter extends MyBaseAdapter<SystemVo> {

    public SystemAdapter(List<SystemVo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemVo vo = mList.get(position);
        ViewHolder holder;
        // Only a newly inflated row builds a holder; a recycled one gets its holder back from the
        // tag set here.
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.system_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(vo.getMessage());
        // Only the date is shown; the yyyy-MM-dd pattern drops any time of day in vo.getTime().
        holder.tv_time.setText(TimeUtils.getDate("yyyy-MM-dd", vo.getTime()));
        return convertView;
    }

    public class ViewHolder {
        public final CustomFont tv_title, tv_time;
        public final View root;

        public ViewHolder(View view) {
            this.tv_title = ((CustomFont) view.findViewById(R.id.tv_title));
            this.tv_time = ((CustomFont) view.findViewById(R.id.tv_time));
            this.root = view;
        }
    }
}
