/*
 * Binds contests to list rows with a cover image, the contest name, the submission period and a
 * state label. The label comes from comparing the current time with the submission window.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.ContestInfo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class ContestAdapter extends MyBaseAdapter<ContestInfo>{


    public ContestAdapter(List<ContestInfo> mList) {
        super(mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the item through the base adapter's getItem, since this adapter keeps no list of
        // its own.
        ContestInfo contestInfo=(ContestInfo)getItem(position);
        ViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(UIUtils.getContext(), R.layout.layout_contest_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // Clearing the bitmap first keeps a recycled row from showing the previous contest's cover
        // until the new one is loaded.
        holder.ivcover.setImageBitmap(null);
        String tmpImageUrl = contestInfo.getImage();
        // The row's image URL is kept in the view's tag and read back for the download call.
        holder.ivcover.setTag(tmpImageUrl);
        BitmapUtil.downloadImage((String) holder.ivcover.getTag(), holder.ivcover);
        holder.title.setText(contestInfo.getName());
        String start = TimeUtils.getTime(contestInfo.getSubmitStarttime());
        String end = TimeUtils.getTime(contestInfo.getSubmitEndtime());
        holder.time.setText(start+"~"+end);
        // Current time in seconds, which is the unit the submission times are compared against
        // here.
        int now = (int) (System.currentTimeMillis()/1000);
        // With start 1000, end 2000 and now 1500 the label reads in progress; now 900 gives not
        // started, and now 2100 gives ended.
        if(contestInfo.getSubmitStarttime()<now&&now<contestInfo.getSubmitEndtime())holder.tvstate.setText("进行中");
        else if(contestInfo.getSubmitStarttime()>now)holder.tvstate.setText("未开启");
        else if(contestInfo.getSubmitEndtime()<now)holder.tvstate.setText("结束");

        return convertView;
    }
    /**
     * Holds the row's views, looked up once when the row is inflated and stored in its tag.
     */
    public class ViewHolder {
        public  final ImageView ivcover;
        public  final CustomFont title;
        public  final RelativeLayout layout;
        public  final CustomFont tvstate;
        public  final CustomFont time;
        public final View root;
        public ViewHolder(View root) {
            this.ivcover=(ImageView)root.findViewById(R.id.iv_cover);
            this.title=(CustomFont)root.findViewById(R.id.title);
            this.layout=(RelativeLayout)root.findViewById(R.id.layout);
            this.tvstate=(CustomFont)root.findViewById(R.id.tv_state);
            this.time=(CustomFont)root.findViewById(R.id.time);
            this.root=root;
        }
    }
}
