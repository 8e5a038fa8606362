/*
 * Binds college article items to list rows that show only the main title. Rows are inflated from
 * the context returned by UIUtils and reused through the holder kept in their tag.
 */
package com.example.course.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.course.task.CollegeArticleVo;
import com.example.utils.UIUtils;

import java.util.List;

public class CollegeMsgAdapter extends MyBaseAdapter<CollegeArticleVo> {
    private List<CollegeArticleVo> mList;
    public CollegeMsgAdapter(List<CollegeArticleVo> mList) {
        super(mList);
        this.mList=mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only MainTitle is read from the item.
        final CollegeArticleVo vo=mList.get(position);
        final ViewMsg holder;
        if(convertView==null){
            convertView = View.inflate(UIUtils.getContext(), R.layout.colleges_lv_msg_item,null);
            holder=new ViewMsg(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewMsg) convertView.getTag();
        }

        holder.txt_title.setText(vo.MainTitle);
        return convertView;
    }
}
