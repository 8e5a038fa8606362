/*
 * Binds a grid of photo URLs. Each cell keeps its ImageView as the view's tag so reused cells skip
 * the lookup, and every bind hands BitmapUtil the address that WordTool.getMinImage derives from
 * the list entry.
 */
package com.example.my.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.utils.BitmapUtil;
import com.example.utils.UIUtils;
import com.example.utils.WordTool;

import java.util.List;

/**
 * Grid of a user's photos: each cell loads the small version of one photo URL.
 */
public class MyPhotoAdapter extends MyBaseAdapter<String> {

    public MyPhotoAdapter(List<String> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.opus_item, null);
            image = (ImageView) convertView.findViewById(R.id.img_photoItem);
            // A cell holds a single image, so the ImageView itself serves as the tag and no holder
            // class is needed.
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        BitmapUtil.downloadImage(image, WordTool.getMinImage(mList.get(position)));
        return convertView;
    }
}
