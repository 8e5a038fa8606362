/*
 * Shows college categories as a list in which the row at position clickFlag is drawn highlighted
 * and every other row is drawn in the plain style.
 */
package com.example.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.task.CollegesCateVo;

import java.util.List;

public class CollegesCategoryAdapter extends MyBaseAdapter<CollegesCateVo> {


    public CollegesCategoryAdapter(List<CollegesCateVo> mList, Context context) {
        super(mList);
        this.mList=mList;
        this.context=context;
    }

    private List<CollegesCateVo> mList;
    private Context context;
    /**
     * Position of the highlighted row; 0 highlights the first category until the owner assigns
     * another position.
     */
    public int clickFlag=0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CollegesCateVo vo=mList.get(position);

        final ViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.colleges_lv_category_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set all three colours, so a recycled row that was highlighted loses the
        // highlight when rebound to another position. For example, with clickFlag 2, row 2 gets a
        // white background and a blue bar and title, while rows 0 and 1 get a grey background, an
        // orange bar and a grey title.
        if(clickFlag==position){
            holder.view_category.setBackgroundColor(Color.rgb(85,192,255));
            holder.layout_category.setBackgroundColor(Color.rgb(255,255,255));
            holder.tv_title.setTextColor(Color.rgb(85,192,255));
        }else{
            holder.view_category.setBackgroundColor(Color.rgb(251,148,14));
            holder.layout_category.setBackgroundColor(Color.rgb(241,242,243));
            holder.tv_title.setTextColor(Color.rgb(153,153,153));
        }
        holder.tv_title.setText(vo.Name);
        return convertView;
    }

}
