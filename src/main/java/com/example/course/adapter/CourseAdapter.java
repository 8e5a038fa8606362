package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.course.DotVo;
import com.example.model.course.task.CourseItemVo;
import com.example.model.db.RrmsDbManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

/**
 * Adapter for course list rows: cover, type icon, title, description, count, price label and the
 * unread dot.
 */
public class CourseAdapter extends MyBaseAdapter<CourseItemVo> {

    public CourseAdapter(List<CourseItemVo> list) {
        super(list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItemVo vo = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.course_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears the recycled row's bitmap so the previous course's cover is not shown while the
        // new one loads.
        holder.iv_cover.setImageBitmap(null);
        String tmpImageUrl = vo.getCover();
        // setData reads the cover URL back from this tag, so the tag must be set before setData
        // runs.
        holder.iv_cover.setTag(tmpImageUrl);
        setData(holder, vo);
        return convertView;
    }

    private void setData(ViewHolder holder, CourseItemVo vo) {
        BitmapUtil.downloadImage((String) holder.iv_cover.getTag(), holder.iv_cover);
        setTypeIcon(holder.iv_icon, vo.getType());
        holder.tv_title.setText(vo.getTitle());
        holder.tv_update.setText(vo.getDescription());
        holder.tv_count.setText(String.valueOf(vo.getCount()));
        // Checked in order: free flag, then VIP level, then diamond price. Only the first match
        // sets the label.
        if (vo.getIsFree() == 1) {
            holder.layout_diamond.setVisibility(View.VISIBLE);
            // The diamond icon is hidden for free and VIP rows. Only setBuyData can show it.
            holder.iv_diamond.setVisibility(View.GONE);
            holder.tv_diamond.setText(R.string.free);
            holder.tv_diamond.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
        } else if (vo.getVipLevel() > 0) {
            holder.layout_diamond.setVisibility(View.VISIBLE);
            holder.iv_diamond.setVisibility(View.GONE);
            setVipLevel(holder.tv_diamond, vo.getVipLevel());
        } else if (vo.getDiamond() > 0) {
            holder.layout_diamond.setVisibility(View.VISIBLE);
            setBuyData(holder, vo);
        }
        initListDot(holder, vo);
    }

    private void initListDot(ViewHolder holder ,CourseItemVo vo) {
        // LinearLayout.LayoutParams sizes are in pixels, so the dot is 12 by 12 px whatever the
        // screen density.
        holder.dot.setLayoutParams(new LinearLayout.LayoutParams(12, 12));

        DotVo dotVo;
        // Logged-in lookups use the user's Uid. Every logged-out lookup shares the literal key
        // "uid".
        if(Global.isLogin){
            dotVo = RrmsDbManager.getInstance().getDotVo(vo.getId(), 1, DataManager.getInstance().userInfoVo.Uid);
        }else{
            dotVo = RrmsDbManager.getInstance().getDotVo(vo.getId(), 1, "uid");
        }

        // The dot stays hidden only when a record exists and its time equals the course's
        // getSecond(). A missing record counts as unseen.
        if(dotVo == null){
            holder.dot.setVisibility(View.VISIBLE);
        }else{
            if(dotVo.getTime() == vo.getSecond()){
                holder.dot.setVisibility(View.GONE);
            }else{
                holder.dot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Purchase state is only read when logged in. Logged-out users always see the diamond price
     * with its icon.
     */
    private void setBuyData(ViewHolder holder, CourseItemVo vo) {
        if (Global.isLogin) {
            if (vo.getIsPay()) {
                holder.iv_diamond.setVisibility(View.GONE);
                holder.tv_diamond.setText(UIUtils.getString(R.string.already_buy));
            } else {
                holder.iv_diamond.setVisibility(View.VISIBLE);
                holder.tv_diamond.setText(String.format(UIUtils.getString(R.string.buy_condition),
                        vo.getDiamond()));
            }
        } else {
            holder.iv_diamond.setVisibility(View.VISIBLE);
            holder.tv_diamond.setText(String.format(UIUtils.getString(R.string.buy_condition),
                    vo.getDiamond()));
        }
        holder.tv_diamond.setTextColor(UIUtils.getColor(R.color.color_blue_55c0ff));
    }

    /**
     * Types 1, 2 and 3 each set an icon. Any other value clears the background.
     */
    private void setTypeIcon(ImageView iv_icon, int type) {
        if (type == 1) {//视频
            iv_icon.setBackgroundResource(R.mipmap.course_video_icon);
        } else if (type == 2) {//文章
            iv_icon.setBackgroundResource(R.mipmap.course_article_icon);
        } else if (type == 3) {//图片
            iv_icon.setBackgroundResource(R.mipmap.course_photo_icon);
        } else {
            iv_icon.setBackgroundResource(0);
        }
    }

    /**
     * Levels 1 to 7 put the VIP label in front of the free text. Any other level leaves the text
     * unchanged but still sets the yellow colour.
     */
    private void setVipLevel(CustomFont textView, int level) {
        String free = UIUtils.getString(R.string.free);
        if (level == 1) {
            textView.setText(UIUtils.getString(R.string.VIP1) + free);
        } else if (level == 2) {
            textView.setText(UIUtils.getString(R.string.VIP2) + free);
        } else if (level == 3) {
            textView.setText(UIUtils.getString(R.string.VIP3) + free);
        } else if (level == 4) {
            textView.setText(UIUtils.getString(R.string.VIP4) + free);
        } else if (level == 5) {
            textView.setText(UIUtils.getString(R.string.VIP5) + free);
        } else if (level == 6) {
            textView.setText(UIUtils.getString(R.string.VIP6) + free);
        } else if (level == 7) {
            textView.setText(UIUtils.getString(R.string.VIP7) + free);
        }
        textView.setTextColor(UIUtils.getColor(R.color.color_yellow_fb940e));
    }

    public class ViewHolder {
        public final ImageView iv_cover;
        public final ImageView iv_icon;
        public final CustomFont tv_title;
        public final CustomFont tv_count;
        public final CustomFont tv_update;
        public final CustomFont tv_diamond;
        public final ImageView iv_diamond;
        public final LinearLayout layout_diamond;
        public final View dot;
        public final View root;

        public ViewHolder(View root) {
            iv_cover = (ImageView) root.findViewById(R.id.iv_cover);
            iv_icon = (ImageView) root.findViewById(R.id.iv_icon);
            tv_title = (CustomFont) root.findViewById(R.id.tv_title);
            tv_count = (CustomFont) root.findViewById(R.id.tv_count);
            tv_update = (CustomFont) root.findViewById(R.id.tv_update);
            tv_diamond = (CustomFont) root.findViewById(R.id.tv_diamond);
            iv_diamond = (ImageView) root.findViewById(R.id.iv_diamond);
            layout_diamond = (LinearLayout) root.findViewById(R.id.layout_diamond);
            dot = (View) root.findViewById(R.id.dot);
            this.root = root;
        }
    }
}
