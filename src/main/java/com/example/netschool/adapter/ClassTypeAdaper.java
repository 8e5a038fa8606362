/*
 * Renders a mixed list of class entries in three row layouts picked by each item's type field.
 * Type 0 is a header with the name and total hours, type 1 is a function row with headmaster,
 * courseware, chat and activity buttons plus tip badges, and type 2 is a content row that opens
 * the video study page. Each click starts an activity and passes the item as the "ClassTypeVo"
 * extra. Tip state lives in the items' flags and in puVo, and setTips fills it from stored pushes.
 * The activity click can post UPDATE_TIP to the public handler, which the owner must assign first.
 */
package com.example.netschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.netschool.NetSchoolFragment;
import com.example.netschool.page.ChatActivity;
import com.example.netschool.page.CourseWareActivity;
import com.example.netschool.page.HeadmasterActivity;
import com.example.netschool.page.NetActivitsActivity;
import com.example.netschool.page.NetSchoolVideoActivity;
import com.example.utils.CustomFont;

import java.util.List;

public class ClassTypeAdaper extends BaseAdapter {

	private Context context;
	private List<ClassTypeVo> typeList;
	/**
	 * Tip kinds are carried as arg1 of UPDATE_TIP messages.
	 */
	final static private int TYPE_HEADMASTER_TIP = 0x01;
	final static private int TYPE_ACTIVITE_TIP = 0x02;

	/**
	 * Refilled from the database on each setTips call.
	 */
	private List<PushVo> pushList;
	/**
	 * The headmaster push found by setTips is passed to HeadmasterActivity as the "PushVo"
	 * parcelable and is set back to null after the headmaster click.
	 */
	public PushVo puVo;
	/**
	 * Must be set by the owner before an activity click on an item whose activiteFlag is true,
	 * because upDateTip sends through it.
	 */
	public Handler handler;

	public ClassTypeAdaper(Context context, List<ClassTypeVo> typeList) {
		this.context = context;
		this.typeList = typeList;
	}

	public void setData(List<ClassTypeVo> typeList) {
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override

	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassTypeVo vo = typeList.get(position);
		// The layout follows the item's type. Since getViewTypeCount returns 3 and getItemViewType
		// returns that same type, a recycled convertView always carries the matching holder class
		// in its tag.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			ClassTypeHolder typeHolder;
			if (convertView == null) {
				typeHolder = new ClassTypeHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_class_type, null);
				typeHolder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
				typeHolder.txt_time = (CustomFont) convertView.findViewById(R.id.txt_time);
				convertView.setTag(typeHolder);
			} else {
				typeHolder = (ClassTypeHolder) convertView.getTag();
			}
			typeHolder.txt_title.setText(vo.Name);
			typeHolder.txt_time.setText("总课时:" + vo.Hours + "课时");

			break;
		case 1:
			ClassFunctiHolder functionHolder;

			if (convertView == null) {
				functionHolder = new ClassFunctiHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_class_function, null);
				functionHolder.layout_headMaster = (RelativeLayout) convertView.findViewById(R.id.layout_headMaster);
				functionHolder.layout_courseware = (RelativeLayout) convertView.findViewById(R.id.layout_courseware);
				functionHolder.layout_active = (RelativeLayout) convertView.findViewById(R.id.layout_active);
				functionHolder.txt_headMaster_tip = (CustomFont) convertView.findViewById(R.id.txt_headMaster_tip);
				functionHolder.txt_activite_tip = (CustomFont) convertView.findViewById(R.id.txt_activite_tip);
				functionHolder.txt_chat_tip = (CustomFont) convertView.findViewById(R.id.txt_chat_tip);
				convertView.setTag(functionHolder);
			} else {
				functionHolder = (ClassFunctiHolder) convertView.getTag();
			}
			// A final copy lets the headmaster listener hide this row's badge.
			final ClassFunctiHolder viewHolder = functionHolder;

			// The badges are reset from the item flags on every bind, so a recycled row never
			// keeps another item's badge state.
			if (vo.headMasterFlag) {
				functionHolder.txt_headMaster_tip.setVisibility(View.VISIBLE);
			} else {
				functionHolder.txt_headMaster_tip.setVisibility(View.INVISIBLE);
			}

			if (vo.activiteFlag) {
				functionHolder.txt_activite_tip.setVisibility(View.VISIBLE);
			} else {
				functionHolder.txt_activite_tip.setVisibility(View.INVISIBLE);
			}
			if (vo.chatFlag) {
				functionHolder.txt_chat_tip.setVisibility(View.VISIBLE);
			} else {
				functionHolder.txt_chat_tip.setVisibility(View.INVISIBLE);
			}

			// Unlike the other buttons, the chat layout is looked up on every bind rather than
			// once at inflation.
			functionHolder.layout_chat = (RelativeLayout) convertView.findViewById(R.id.layout_chat);

			// Order matters here: setTips may set headMasterFlag and puVo, and openHeadMasterPage
			// puts puVo into the intent. Only then are the badge, puVo and the flag cleared.
			// Clearing first would send a null PushVo.
			functionHolder.layout_headMaster.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTips(vo);
					openHeadMasterPage(vo);
					viewHolder.txt_headMaster_tip.setVisibility(View.INVISIBLE);
					puVo = null;
					vo.headMasterFlag = false;
				}
			});
			functionHolder.layout_courseware.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCoursewarePage(vo);
				}
			});
			functionHolder.layout_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openChatPage(vo);
				}
			});
			// setTips runs first so that a stored activity push can raise activiteFlag before
			// openActivePage checks it.
			functionHolder.layout_active.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTips(vo);
					openActivePage(vo);
				}
			});

			break;
		case 2:
			ClassContentHolder contentHolder;
			if (convertView == null) {
				contentHolder = new ClassContentHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_class_content, null);
				contentHolder.txt_content = (CustomFont) convertView.findViewById(R.id.txt_content);
				contentHolder.layout_type = (RelativeLayout) convertView.findViewById(R.id.layout_content);
				convertView.setTag(contentHolder);
			} else {
				contentHolder = (ClassContentHolder) convertView.getTag();
			}
			// ClassName is shown only when SubjectInfo is non-null. Otherwise the text is blanked
			// so a recycled row does not keep old text.
			if (vo.SubjectInfo != null) {
				contentHolder.txt_content.setText(vo.ClassName);
			} else {
				contentHolder.txt_content.setText("");
			}

			contentHolder.layout_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openStudyPage(vo);
				}
			});

			break;
		default:
			break;

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// A null list or an out-of-range position falls back to BaseAdapter's default type, 0.
		if (typeList != null && position < typeList.size()) {
			return typeList.get(position).type;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Item type values must stay between 0 and 2, because Android requires view types to be
		// below this count.
		return 3;
	}

	class ClassTypeHolder {
		public CustomFont txt_title;
		public CustomFont txt_time;
	}

	class ClassContentHolder {
		public CustomFont txt_content;
		public RelativeLayout layout_type;
	}

	class ClassFunctiHolder {
		public RelativeLayout layout_courseware;
		public RelativeLayout layout_headMaster;
		public RelativeLayout layout_chat;
		public RelativeLayout layout_active;
		public CustomFont txt_activite_tip;
		public CustomFont txt_chat_tip;
		public CustomFont txt_headMaster_tip;
	}

	private void openStudyPage(ClassTypeVo vo) {
		Intent intent = new Intent(context, NetSchoolVideoActivity.class);
		Bundle bundle = new Bundle();
		// The study page receives the item as a Serializable under "ClassTypeVo".
		bundle.putSerializable("ClassTypeVo", vo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void openHeadMasterPage(ClassTypeVo vo) {
		Intent intent = new Intent(context, HeadmasterActivity.class);
		Bundle bundle = new Bundle();
		// The item goes in as an extra and puVo as the "PushVo" parcelable; puVo is null when
		// setTips found no headmaster push.
		intent.putExtra("ClassTypeVo", vo);
		bundle.putParcelable("PushVo", puVo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private void openCoursewarePage(ClassTypeVo vo) {
		Intent intent = new Intent(context, CourseWareActivity.class);
		intent.putExtra("ClassTypeVo", vo);
		context.startActivity(intent);
	}

	private void openChatPage(ClassTypeVo vo) {
		// The chat tip on the fragment singleton is updated before the chat page opens.
		NetSchoolFragment.getInstance().updateChatTip(vo);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("ClassTypeVo", vo);
		context.startActivity(intent);
	}

	private void openActivePage(ClassTypeVo vo) {
		// The tip update is posted only when the activity flag is set, with TYPE_ACTIVITE_TIP as
		// arg1.
		if (vo.activiteFlag)
             upDateTip(vo, TYPE_ACTIVITE_TIP);
		Intent intent = new Intent(context, NetActivitsActivity.class);
		intent.putExtra("ClassTypeVo", vo);
		context.startActivity(intent);
	}

	/**
	 * Posts UPDATE_TIP, arg1=tip kind and obj=the item to handler.
	 */
	private void upDateTip(ClassTypeVo vo, int type) {
		Message message = new Message();
		message.what = NetSchoolFragment.UPDATE_TIP;
		message.arg1 = type;
		message.obj = vo;
		handler.sendMessage(message);

	}

	private void setTips(ClassTypeVo vo) {
		// Every stored push whose classid equals the item's Id counts, and only for function rows
		// (type 1). Push type 1 sets headMasterFlag and keeps that push in puVo, so the last match
		// wins. Push type 2 sets activiteFlag. Flags are only raised here, never cleared, and a
		// null list changes nothing.
		pushList = RrmsDbManager.getInstance().getPushList(3);
		if (pushList != null) {
			int pushCount = pushList.size();
			for (int i = 0; i < pushCount; i++) {
				PushVo pushVo = pushList.get(i);
				if (pushVo.getClassid() == vo.Id && vo.type == 1) {
					if (pushVo.getType() == 1) {
						vo.headMasterFlag = true;
						puVo = pushVo;
					} else if (pushVo.getType() == 2)
						vo.activiteFlag = true;

				}
			}
		}
	}

}
