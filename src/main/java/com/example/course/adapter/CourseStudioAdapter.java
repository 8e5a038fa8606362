/*
 * Binds CourseItemVo entries, read from the mList field inherited from MyBaseAdapter, into
 * recycled list rows. Each row shows a downloaded cover, an icon picked from the item's numeric
 * type, a title, a description and a count. A row is inflated only when no view is passed in. Its
 * child views are then found once and cached in a ViewHolder kept as the view's tag, so later
 * calls only rebind data.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * 课程工作室
 */
public class CourseStudioAdapter extends MyBaseAdapter<CourseItemVo> {
    public CourseStudioAdapter(List<CourseItemVo> datas) {
        super(datas);
    }

    /**
     * Rebinds every field on each call, so a recycled row never keeps text or images from the item
     * it showed before.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CourseItemVo itemVo = mList.get(position);
        ViewHolder viewHolder;
        // A null view means no row is available for reuse; otherwise the holder stored on the
        // recycled row is read back from its tag.
        if(view == null){
             view = View.inflate(UIUtils.getContext(), R.layout.course_studio_list_item,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // The cover download is started on every bind, so a recycled row gets the new item's
        // image.
        BitmapUtil.downloadImage(viewHolder.ivcover,itemVo.getCover());

        setTypeIcon(viewHolder.ivicon,itemVo.getType());

        viewHolder.tvtitle.setText(itemVo.getTitle());
        viewHolder.tvsubtitle.setText(itemVo.getDescription());
        // The count is passed as a String built from the number, for example 12 becomes "12".
        viewHolder.tvcount.setText(String.valueOf(itemVo.getCount()));
        return view;
    }

    /**
     * Types 1, 2 and 3 get the video, article and photo icons. Any other value clears the
     * background.
     */
    private void setTypeIcon(ImageView iv_icon,int type) {
        if(type == 1){
            iv_icon.setBackgroundResource(R.mipmap.course_video_icon);
        }else if(type == 2){
            iv_icon.setBackgroundResource(R.mipmap.course_article_icon);
        }else if(type == 3){
            iv_icon.setBackgroundResource(R.mipmap.course_photo_icon);
        }else{
            // Clearing with resource 0 stops a recycled row that shows an unknown type from
            // keeping the previous item's icon.
            iv_icon.setBackgroundResource(0);
        }
    }

    /**
     * Finds the two images and three text views of one inflated row once, so getView avoids
     * repeated findViewById calls.
     */
    public class ViewHolder{
        public final ImageView ivcover;
        public final ImageView ivicon;
        public final CustomFont tvtitle;
        public final CustomFont tvsubtitle;
        public final CustomFont tvcount;

        public final View root;
        public ViewHolder(View root){
            ivcover = (ImageView)root.findViewById(R.id.iv_cover);
            ivicon = (ImageView)root.findViewById(R.id.iv_icon);

            tvtitle = (CustomFont)root.findViewById(R.id.tv_title);
            tvsubtitle = (CustomFont)root.findViewById(R.id.tv_subtitle);
            tvcount = (CustomFont)root.findViewById(R.id.tv_count);
            this.root = root;
        }

    }
}
