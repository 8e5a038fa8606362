/*
 * Lists the episodes of a video course, each row showing a numbered title and its running time,
 * and marks at most one row as playing. The marked row is the one whose position equals the public
 * positionFlag. Every other row gets the plain play icon.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.VideoSubVo;
import com.example.utils.CustomFont;

import java.util.List;

public class CourseCatalogAdapter extends BaseAdapter {

    private List<VideoSubVo> videoSubVoList;
    private Context context;
    /**
     * Position of the playing row. The value -1 matches no position, so no row is marked. It is
     * set from outside, and a new value appears only when rows are bound again.
     */
    public int positionFlag = -1;

    public CourseCatalogAdapter(List<VideoSubVo> videoSubList, Context context) {
        this.videoSubVoList = videoSubList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return videoSubVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoSubVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoSubVo vo = videoSubVoList.get(position);

        CategoryHolder categoryHolder = null;
        if (convertView == null) {
            categoryHolder = new CategoryHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.video_course_details_catalog_child_item, null);
            categoryHolder.video_title = (CustomFont) convertView.findViewById(R.id.video_child_title);
            categoryHolder.video_time = (CustomFont) convertView.findViewById(R.id.video_child_time);
            categoryHolder.img_selected = (ImageView) convertView.findViewById(R.id.img_selected);
            convertView.setTag(categoryHolder);
        } else {
            categoryHolder = (CategoryHolder) convertView.getTag();
        }


        // Both branches set the icon, so a recycled row never keeps the playing mark from the
        // position it showed before.
        if(position == positionFlag){
            categoryHolder.img_selected.setBackgroundResource(R.mipmap.icon_playing);
        }else{
            categoryHolder.img_selected.setBackgroundResource(R.mipmap.icon_play);
        }
        // Numbering is 1-based: position 0 shows as episode 1, and position 4 as episode 5.
        categoryHolder.video_title.setText("[第"+(position+1) + "集】" + vo.Title);
        categoryHolder.video_time.setText(vo.Runs);


        return convertView;
    }

    class CategoryHolder {
        CustomFont video_title;
        CustomFont video_time;
        ImageView img_selected;
    }
}
