/*
 * Shows video comments, one row per VideoCommentVo, with the text, the commenter's nickname and
 * head image, and how long ago the comment was posted. Rows are recycled through viewHolder.
 * setVideoCommentList swaps in a new list, which every later call to getCount, getItem and getView
 * reads.
 */
package com.example.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.model.course.task.VideoCommentVo;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {

    private List<VideoCommentVo> videoCommetList;
    private Context context;
    public CourseCommentAdapter(List<VideoCommentVo> videoCommetList, Context context) {
        this.videoCommetList = videoCommetList;
        this.context=context;

    }

    @Override
    public int getCount() {
        return videoCommetList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoCommetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoCommentVo commentVo = videoCommetList.get(position);
        viewHolder holder=null;
        if(convertView==null){
            holder=new viewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.course_video_comment_item,null);
            holder.txt_content=(CustomFont) convertView.findViewById(R.id.txt_content);
            holder.txt_nickName=(CustomFont) convertView.findViewById(R.id.txt_nickName);
            holder.txt_time=(CustomFont) convertView.findViewById(R.id.txt_time);
            holder.img_icon=(RoundHead) convertView.findViewById(R.id.img_head);

            convertView.setTag(holder);
        }else{
            holder=(viewHolder) convertView.getTag();
        }

        holder.txt_content.setText(commentVo.Content);
        // userinfo is read without a null check, so a comment with no userinfo throws a
        // NullPointerException here.
        holder.txt_nickName.setText(commentVo.userinfo.Nickname);
        // getDiffTime turns the comment time into a relative age. Concatenating it with "" hands
        // setText a string.
        holder.txt_time.setText("" + TimeUtils.getDiffTime(commentVo.Time));

        // Drawing the head image is left to UserInfoUtils, which gets the round head view and the
        // avatar value.
        UserInfoUtils.updateUserHead(holder.img_icon,commentVo.userinfo.Avatar);
        return convertView;
    }

    /**
     * Replaces only the backing list. Rows on screen change after notifyDataSetChanged is called
     * or they are bound again, while getCount reports the new size from now on.
     */
    public void setVideoCommentList(List<VideoCommentVo> videoCommetList){
        this.videoCommetList=videoCommetList;
    }

    class viewHolder{
        public CustomFont  txt_content;
        public ImageView img_icon;
        public CustomFont txt_nickName;
        public CustomFont txt_time;
    }
}
