/*
 * Renders each CommentVo in the inherited mList as a row showing the avatar, nickname, content,
 * date and a star rating image. Rows are reused through an inner ViewHolder kept on the view's
 * tag.
 */
package com.example.study.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.study.CommentVo;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.List;

public class CommentAdapter extends MyBaseAdapter<CommentVo> {

	public CommentAdapter (List<CommentVo> list) {
		super (list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder ();
			// Inflated from the context that UIUtils returns, not from the parent's context.
			convertView = View.inflate (UIUtils.getContext(), R.layout.comment_item, null);
			viewHolder.head = convertView.findViewById (R.id.head);
			viewHolder.name = convertView.findViewById (R.id.name);
			viewHolder.comment = convertView.findViewById (R.id.comment);
			viewHolder.date = convertView.findViewById (R.id.date);
			viewHolder.iv_star = convertView.findViewById(R.id.iv_star);
			convertView.setTag (viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag ();
		}
		
		CommentVo comment = mList.get (position);
		UserInfoUtils.updateUserHead(viewHolder.head,comment.Avatar);

		
		viewHolder.name.setText (comment.Nickname);
		viewHolder.comment.setText (comment.Content);
		// Cttime is formatted as a day-only date, such as 2020-01-05, with no time part.
		viewHolder.date.setText (TimeUtils.getDate("yyyy-MM-dd",comment.Cttime));
		
		// GoodLevel 0 maps to comment_star3, 1 to comment_star2 and 2 to comment_star1. Any other
		// value sets nothing, so a recycled row keeps the previous row's stars.
		if(comment.GoodLevel==0){
			viewHolder.iv_star.setBackgroundResource(R.mipmap.comment_star3);
		}else if(comment.GoodLevel==1){
			viewHolder.iv_star.setBackgroundResource(R.mipmap.comment_star2);
		}else if(comment.GoodLevel==2){
			viewHolder.iv_star.setBackgroundResource(R.mipmap.comment_star1);
		}
		return convertView;
	}

	/**
	 * Caches this row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		RoundHead head;
		CustomFont name;
		CustomFont comment;
		CustomFont date;
		ImageView iv_star;
	}
}
