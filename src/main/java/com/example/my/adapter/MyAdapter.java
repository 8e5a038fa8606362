/*
 * Shows the pictures of one folder in a grid and keeps the set of chosen ones. Each cell loads its
 * file from mDirPath plus its list entry and marks it as selected or normal by checking
 * mSelectedImage. A tap adds or removes that path, then redraws the mark and the count in txt_num.
 * Cells are reused through a ViewHolder kept in the view's tag, so every getView binds the image,
 * the mark and the click handler again.
 */
package com.example.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one phone folder; a tap selects or unselects a picture for upload.
 */
public class MyAdapter extends MyBaseAdapter<String> {
    private Context context;
    private int itemLayoutId;
    /**
     * Folder prefix joined to each list entry to build the full path that mSelectedImage stores
     * and compares.
     */
    private String mDirPath;
    /**
     * Full paths of the selected pictures, in the order they were tapped.
     */
    public List<String> mSelectedImage = new ArrayList<String>();
    /**
     * Shows the number of selected pictures; set by the page after construction.
     */
    public CustomFont txt_num;

    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
        super(mDatas);
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.mDirPath = dirPath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img_item);
            holder.select = (ImageView) convertView.findViewById(R.id.img_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With mDirPath "/sdcard/DCIM" and entry "a.jpg" this gives "/sdcard/DCIM/a.jpg". The same
        // string is used both to load the file and to look it up in the selection, so the two
        // always agree.
        final String path = mDirPath + "/" + mList.get(position);
        BitmapUtil.downloadImage(holder.image, "file://" + path);
        // The mark is set again on every bind, because a reused cell may still show the state of
        // the picture it held before.
        updateSelect(holder.select, mSelectedImage.contains(path));
        // A new listener replaces the old one on each bind, so the path and holder it captures
        // belong to the current position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A path is added only when it is absent, so it appears at most once and
                // remove(path) clears its selection completely.
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                } else {
                    mSelectedImage.add(path);
                }
                updateSelect(holder.select, mSelectedImage.contains(path));
                updateNum();
            }
        });
        return convertView;
    }

    private void updateSelect(ImageView select, boolean selected) {
        if (selected) {
            select.setImageResource(R.mipmap.icon_drawselected);
        } else {
            select.setImageResource(R.mipmap.icon_drawnormal);
        }
    }

    // 显示已选图片数量，未选时隐藏
    private void updateNum() {
        // Until the page assigns txt_num, taps still change the selection but no count is shown.
        if (txt_num == null) {
            return;
        }
        if (mSelectedImage.size() == 0) {
            txt_num.setVisibility(View.INVISIBLE);
        } else {
            txt_num.setVisibility(View.VISIBLE);
            txt_num.setText(mSelectedImage.size() + "张");
        }
    }

    class ViewHolder {
        ImageView image;
        ImageView select;
    }
}
