/*
 * Binds each advert to a list row showing its picture, title and subtitle, reusing recycled rows
 * through a view holder kept in the row's tag.
 */
package com.example.course.page;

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

public class ExplainAdapter extends MyBaseAdapter<AdvertVo> {
    public ExplainAdapter(List<AdvertVo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AdvertVo vo = (AdvertVo) getItem(position);
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag once; a recycled row takes its
        // holder back from the tag, so the view lookups run only for new rows.
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(),
                    R.layout.net_activite_lv_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BitmapUtil.downloadImage(holder.imgactivite, vo.getPicture());
        // Title and subtitle are set on every call, so a recycled row shows the current item's
        // text rather than the previous one's.
        holder.txttitle.setText(vo.getTitle());
        holder.txtcontent.setText(vo.getSubTitle());

        return convertView;
    }

    public class ViewHolder {
        public final ImageView imgactivite;
        public final CustomFont txttitle;
        public final CustomFont txtcontent;
        public final CustomFont txttime;
        public final ImageView imgtip;
        public final View root;

        /**
         * Looks up the row's views once, when the row is first inflated.
         */
        public ViewHolder(View root) {
            imgactivite = (ImageView) root.findViewById(R.id.img_activite);
            txttitle = (CustomFont) root.findViewById(R.id.txt_title);
            txtcontent = (CustomFont) root.findViewById(R.id.txt_content);
            txttime = (CustomFont) root.findViewById(R.id.txt_time);
            imgtip = (ImageView) root.findViewById(R.id.img_tip);
            this.root = root;
        }
    }
}
