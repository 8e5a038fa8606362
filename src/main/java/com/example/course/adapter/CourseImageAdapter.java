/*
 * Grid adapter for course gallery images, each cell showing a picture and its view count. setData
 * replaces the backing list without redrawing, so the caller has to trigger a refresh. getView
 * skips the download when a recycled cell already holds the same image URL in its tag.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.ImgInfoVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.List;

public class CourseImageAdapter extends BaseAdapter {

    private Context context;
    private List<ImgInfoVo> galleryVoList;
    private int FLAG = 1;

    public CourseImageAdapter(Context context, List<ImgInfoVo> galleryVoList) {
        this.context = context;
        this.galleryVoList = galleryVoList;
    }

    public void setData(List<ImgInfoVo> galleryVoList){
        this.galleryVoList = galleryVoList;
    }

    @Override
    public int getCount() {
        return galleryVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImgInfoVo vo=  galleryVoList.get(position);
        ImageviewHolder holder = null;

        if (convertView == null) {
            holder = new ImageviewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.course_gallery_gv_item, null);
            holder.img_head = (ImageView) convertView
                    .findViewById(R.id.img_head);
            holder.txt_views = (CustomFont) convertView
                    .findViewById(R.id.txt_views);
            convertView.setTag(holder);
        } else {
            holder = (ImageviewHolder) convertView.getTag();
        }

        // Concatenating with "" gives setText a string built from the view count.
        holder.txt_views.setText("" + vo.View);
        // The tag holds the URL last requested for this ImageView. A fresh cell has a null tag and
        // always downloads. A recycled cell bound again to the same URL, for example when
        // scrolling back, keeps its current picture instead of starting another download.
        if (holder.img_head.getTag() == null
                || !holder.img_head.getTag().equals(vo.Image)) {
            holder.img_head.setTag(vo.Image);
            BitmapUtil.downloadImage(holder.img_head, vo.Image, 3);
        }

        return convertView;
    }

}
