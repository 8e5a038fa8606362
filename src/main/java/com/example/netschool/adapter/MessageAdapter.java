/*
 * Shows each message as a list row that stacks the message itself followed by its replies, each in
 * its own freshly inflated sub-view. getView clears the row's container, then for each entry calls
 * initView to point the shared widget fields at the new sub-view and initData to fill them. Badges
 * and name colors come from matching the poster's uid against the teacher list given to the
 * constructor.
 */
package com.example.netschool.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageVo> {
	/**
	 * May be null, in which case getTeacherInfo treats every poster as a non-teacher.
	 */
	private List<TeacherVo> teacherList;

	public MessageAdapter(List<MessageVo> list,List<TeacherVo> teacherList) {
		super(list);
		this.teacherList=teacherList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageVo messageVo = (MessageVo) getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(UIUtils.getContext(), R.layout.message_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Clearing first matters because a recycled row still holds the sub-views of the message
		// it showed before.
		vh.layoutmessage.removeAllViews();
		int length;
		List<ReplyMessageVo> list= messageVo.getReplyList();
		// The row count is the replies plus one for the message itself. For example, two replies
		// give a length of 3: index 0 is the message, and indexes 1 and 2 are replies 0 and 1.
		if(list!=null&&list.size()>0){
			length=list.size()+1;
		}else{
			length=1;
		}
		for (int i = 0; i < length; i++) {
			View view=View.inflate(UIUtils.getContext(), R.layout.message_view, null);
			if(i==0){
				setFristViewData(view,messageVo);
			}else{
				setViewData(view,messageVo.getReplyList().get(i-1));
			}
			vh.layoutmessage.addView(view);
		}
		return convertView;
	}
	private void setViewData(View view,ReplyMessageVo messageVo){
		// initView must run before initData, because initData writes through the fields that
		// initView sets.
		initView(view);
		initData(messageVo);
	}
	private void setFristViewData(View view,MessageVo messageVo){
		initView(view);
		initData(messageVo);
	}

	/**
	 * Scratch fields, reassigned by initView for each sub-view and only meaningful until the next
	 * initView call.
	 */
	ImageView iv_head;
	ImageView iv_member;
	ImageView iv_vip;
	CustomFont name;
	CustomFont time;
	CustomFont content;
	private void initData(ReplyMessageVo messageVo) {
		UserInfoUtils.updateUserHead(iv_head, messageVo.getAvatar());
		TeacherVo teacherVo=getTeacherInfo(messageVo.getUid());
		if(teacherVo!=null){
			// A poster found in the teacher list gets a red name, plus the teacher badge for level
			// 1 or the assistant badge for any other level.
			if (teacherVo.getLevel() == 1) {
				iv_member.setImageResource(R.mipmap.icon_teacher);
			} else {
				iv_member.setImageResource(R.mipmap.icon_assistant);
			}
			name.setText(messageVo.getNickname());
			name.setTextColor(UIUtils.getColor(R.color.color_red_5c0c27));
		}else{
			name.setText(messageVo.getNickname());
			// Other posters are told apart by role: role 3 gets the official badge, and any other
			// role gets the student badge, each with its own blue name color.
			if (messageVo.getRole() == 3) {
				name.setTextColor(UIUtils.getColor(R.color.color_blue_0068ff));
				iv_member.setImageResource(R.mipmap.icon_official);
			} else {
				name.setTextColor(UIUtils.getColor(R.color.color_blue_0f3f8a));
				iv_member.setImageResource(R.mipmap.icon_student);
			}
		}
		Drawable drawable=UserInfoUtils.getVipIcon(messageVo.getVipLevel());
		// When getVipIcon returns null, the vip image is left as the layout inflated it.
		if(drawable!=null){
			iv_vip.setImageDrawable(drawable);
		}
		time.setText(messageVo.getTime());
		content.setText(messageVo.getContent());
	}

	private void initData(MessageVo messageVo) {
		UserInfoUtils.updateUserHead(iv_head, messageVo.getAvatar());
		TeacherVo teacherVo=getTeacherInfo(messageVo.getUid());
		if(teacherVo!=null){
			if (teacherVo.getLevel() == 1) {
				iv_member.setImageResource(R.mipmap.icon_teacher);
			} else {
				iv_member.setImageResource(R.mipmap.icon_assistant);
			}
			name.setText(messageVo.getNickname());
			name.setTextColor(UIUtils.getColor(R.color.color_red_5c0c27));
		}else{
			name.setText(messageVo.getNickname());
			if (messageVo.getRole() == 3) {
				name.setTextColor(UIUtils.getColor(R.color.color_blue_0068ff));
				iv_member.setImageResource(R.mipmap.icon_official);
			} else {
				name.setTextColor(UIUtils.getColor(R.color.color_blue_0f3f8a));
				iv_member.setImageResource(R.mipmap.icon_student);
			}
		}
		Drawable drawable=UserInfoUtils.getVipIcon(messageVo.getVipLevel());
		if(drawable!=null){
			iv_vip.setImageDrawable(drawable);
		}
		time.setText(messageVo.getTime());
		content.setText(messageVo.getContent());
	}

	private void initView(View view) {
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		iv_member = (ImageView) view.findViewById(R.id.iv_member);
		iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
		name = (CustomFont) view.findViewById(R.id.name);
		time = (CustomFont) view.findViewById(R.id.time);
		content = (CustomFont) view.findViewById(R.id.tv_content);
	}
	  public class ViewHolder {
	        public final LinearLayout layoutmessage;
	        public final View root;

	        public ViewHolder(View root) {
	            layoutmessage = (LinearLayout) root.findViewById(R.id.layout_message);
	            this.root=root;
	        }

		}
	  /*根据id找到讲师信息*/
	private TeacherVo getTeacherInfo(String uid) {
		// Linear search by uid. Returns the first teacher whose uid equals the given one, or null
		// when the list is null or has no match.
		if(teacherList!=null){
			for (int i = 0; i < teacherList.size(); i++) {
				TeacherVo teacherVo=teacherList.get(i);
				if(teacherVo.getUid().equals(uid)){
					return teacherVo;
				}
			}
		}
		return null;
	}
}
