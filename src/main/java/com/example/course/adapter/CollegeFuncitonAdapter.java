/*
 * Binds college article items to list rows showing title, view count and update date, and opens
 * the article's shareable web page when a row is tapped. Rows are recycled through a holder kept
 * in the view's tag.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.task.CollegeArticleVo;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.TimeUtils;

import java.util.List;

public class CollegeFuncitonAdapter extends MyBaseAdapter<CollegeArticleVo> {
    private List<CollegeArticleVo> mList;
    private Context context;

    public CollegeFuncitonAdapter(List<CollegeArticleVo> mList, Context context) {
        super(mList);
        this.mList = mList;
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CollegeArticleVo vo=mList.get(position);
        final ViewFunciton holder;
        // Inflates only when no row is offered for reuse; otherwise the holder kept in the tag is
        // reused.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.colleges_function_lv_item,null);
            holder=new ViewFunciton(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewFunciton) convertView.getTag();
        }

        holder.txt_title.setText(vo.MainTitle);
        holder.txt_clickCount.setText(vo.View+"");
        String time= TimeUtils.getDateYearByUtc(vo.UpdateTime);
        holder.txt_time.setText(time);

        // The listener is set again on every bind, so a recycled row opens the article it
        // currently shows rather than the one it was first built for.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWebViewUtil.gotoShareHtml(context,vo.Url,vo.MainTitle,vo.SubTitle,vo.Cover);
            }
        });
        return convertView;
    }
}
