/*
 * Shows each MallTagsVo's Name in one inflated cell, reusing cells through a holder kept in the
 * view's tag.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.mallVo.MallTagsVo;
import com.example.utils.CustomFont;

import java.util.List;

/**
 * Description:商城筛选标签，一格一个标签名
 */
public class FilterAdapter extends MyBaseAdapter<MallTagsVo> {
    private Context context;

    public FilterAdapter(Context context, List<MallTagsVo> tagsList) {
        super(tagsList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder holder;
        // A new cell is inflated and its text view found once; a recycled cell returns its holder
        // from the tag, so findViewById is skipped on reuse.
        if (convertView == null) {
            holder = new FilterHolder();
            // With no parent given, the grid or list sets the cell's layout params rather than the
            // layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_filter_item, null);
            holder.btn_title = (CustomFont) convertView.findViewById(R.id.btn_title);
            convertView.setTag(holder);
        } else {
            holder = (FilterHolder) convertView.getTag();
        }
        holder.btn_title.setText(mList.get(position).Name);
        return convertView;
    }
}
