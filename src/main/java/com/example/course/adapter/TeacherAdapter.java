/*
 * Binds AdvertVo entries into recycled list rows. Each row shows a downloaded picture, a title, a
 * subtitle and a read number. A row is inflated only when none is passed in. Its views are then
 * found once and cached in the nested ViewHolder, kept as the view's tag, so later calls only
 * rebind data.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.AdvertVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class TeacherAdapter extends MyBaseAdapter<AdvertVo> {

    public TeacherAdapter(List<AdvertVo> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AdvertVo itemVo = (AdvertVo)this.getItem(position);
        ViewHolder viewHolder;
        if(view == null) {
            view = View.inflate(UIUtils.getContext(), R.layout.layout_teacher_item, (ViewGroup)null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // The picture download is started on every bind, so a recycled row shows the new item's
        // image.
        BitmapUtil.downloadImage(viewHolder.ivcover, itemVo.getPicture());
        viewHolder.title.setText(itemVo.getTitle());
        viewHolder.subtitle.setText(itemVo.getSubTitle());
        // The read number is passed as a String built from the number, for example 340 becomes
        // "340".
        viewHolder.count.setText(String.valueOf(itemVo.getReadNumber()));

        return view;
    }

    /**
     * Finds the row's image and three text views once per inflated row.
     */
    public class ViewHolder{
        public final ImageView ivcover;
        public final CustomFont count;
        public final CustomFont title;
        public final CustomFont subtitle;
        public final View root;

        public ViewHolder(View root){
            ivcover = (ImageView)root.findViewById(R.id.iv_cover);
            count = (CustomFont)root.findViewById(R.id.count);
            title = (CustomFont)root.findViewById(R.id.title);
            subtitle = (CustomFont)root.findViewById(R.id.subtitle);
            this.root = root;
        }
    }
}
