/*
 * Lists tasks with their progress and lets the user claim a diamond award for finished ones.
 * getView renders each TaskVo with an optional section header, a title with progress, and one of
 * three states: unfinished, claimable or claimed. Tapping the claim button reads the task id from
 * the button's tag and queues it in requestId. It then posts a request through ConnectionManager,
 * naming sendGetAwardReturn as the reply method. That method posts to the Handler, which on
 * success marks the oldest queued task claimed, adds its Money to the cached user and refreshes
 * the list. The header flags and the isTitle marks it sets persist across getView calls.
 */
package com.example.course.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.course.task.TaskVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdpater extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<TaskVo> list;
	/**
	 * Set once a type-1 row carries the header and never cleared, so no later type-1 row gets a
	 * second one. showUeualTitle does the same for type 2.
	 */
	private boolean showEveryDayTitle;
	private boolean showUeualTitle;
	/**
	 * Ids of pending award requests. Replies are matched by order only: each reply takes the
	 * oldest id; only a 200 marks it claimed.
	 */
	private List<Integer> requestId = new ArrayList<Integer>();
	/**
	 * Built with the default constructor, so it runs messages on the Looper of the thread that
	 * creates the adapter, whatever thread sendGetAwardReturn runs on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A 200 reply: mark the oldest queued task claimed and refresh.
			case 1:
				updataAdpater();
				break;
			// A failed or unreadable reply drops the oldest id without marking anything.
			case 2:
				if (requestId.size() > 0) {
					requestId.remove(0);
				}
				break;
			default:
				break;
			}
		}
	};
	public TaskAdpater(Context _context, List<TaskVo> _list) {
		this.context = _context;
		this.list = _list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TaskVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaskVo taskVo = getItem(position);
		taskItem item = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_task_item, null);
			item = new taskItem();
			item.layoutTitle = (RelativeLayout)convertView.findViewById(R.id.layout_title);
			item.txtTaskTitle = (CustomFont)convertView.findViewById(R.id.txt_taskTitle);
			item.txtTask = (CustomFont)convertView.findViewById(R.id.txt_task);
			item.imgViptask = (ImageView)convertView.findViewById(R.id.img_viptask);
			item.layoutNoFinish = (RelativeLayout)convertView.findViewById(R.id.layout_noFinish);
			item.txtAward = (CustomFont)convertView.findViewById(R.id.txt_award);
			item.txtReceived = (CustomFont)convertView.findViewById(R.id.txt_received);
			item.btnGetAward = (CustomFont)convertView.findViewById(R.id.btn_getAward);
			convertView.setTag(item);
		}else{
			item = (taskItem)convertView.getTag();
		}
		// The button is re-tagged on each bind because a recycled row may now show a different
		// task. onClick reads this id back.
		item.btnGetAward.setTag(taskVo.taskItemVo.Id);
		item.btnGetAward.setOnClickListener(this);
		item.txtAward.setText("+" + taskVo.taskItemVo.Money + "美钻");
		item.txtReceived.setText("已领取" + taskVo.taskItemVo.Money + "美钻");
		item.btnGetAward.setText("点击领取" + taskVo.taskItemVo.Money + "美钻");
		// A row already marked as a header claims its type's flag, so no other row of that type
		// takes the header too.
		if (taskVo.isTitle && taskVo.taskItemVo.Type == 1) {
			showEveryDayTitle = true;
		}
		if (taskVo.isTitle && taskVo.taskItemVo.Type == 2) {
			showUeualTitle = true;
		}
		// The first unmarked type-1 row that getView renders becomes the header row for good,
		// because its isTitle is set. Which row that is depends on the order in which rows are
		// rendered.
		if (!showEveryDayTitle && !taskVo.isTitle && taskVo.taskItemVo != null && taskVo.taskItemVo.Type == 1) {
			showEveryDayTitle = true;
			taskVo.isTitle = true;
			item.layoutTitle.setVisibility(View.VISIBLE);
			item.txtTaskTitle.setText(context.getString(R.string.task_everyday));
		}else if (!showUeualTitle && !taskVo.isTitle&& taskVo.taskItemVo != null && taskVo.taskItemVo.Type == 2) {
			showUeualTitle = true;
			taskVo.isTitle = true;
			item.layoutTitle.setVisibility(View.VISIBLE);
			item.txtTaskTitle.setText(context.getString(R.string.task_usual));
			item.txtTask.setText(taskVo.taskItemVo.Title);
		}else if (!taskVo.isTitle) {
			item.layoutTitle.setVisibility(View.GONE);
		}else {
			item.layoutTitle.setVisibility(View.VISIBLE);
			item.txtTaskTitle.setText(context.getString(taskVo.taskItemVo.Type == 1 ? R.string.task_everyday : R.string.task_usual));
		}

		// Only type-1 tasks show progress. For example, title "Read" with a recorded Times of 2
		// and a target of 5 gives "Read · 2/5", and with no record it gives "Read · 0/5".
		String content = taskVo.taskItemVo.Title;
		if (taskVo.taskItemVo != null && taskVo.taskItemVo.Type == 1) {
			if (taskVo.taskRecordVo != null) {
				content += " · " + taskVo.taskRecordVo.Times + "/" + taskVo.taskItemVo.Times;
			}else {
				content += " · " + "0/" + taskVo.taskItemVo.Times;
			}
		}
		item.txtTask.setText(content);
		// The task counts as done once recorded Times reach the target. Hasdraw above 0 means the
		// award was already claimed. Otherwise the claim button is shown.
		if (taskVo.taskRecordVo != null && taskVo.taskRecordVo.Times >= taskVo.taskItemVo.Times) {
			item.imgViptask.setVisibility(View.VISIBLE);
			item.layoutNoFinish.setVisibility(View.GONE);
			if (taskVo.taskRecordVo.Hasdraw > 0) {
				item.btnGetAward.setVisibility(View.GONE);
				item.txtReceived.setVisibility(View.VISIBLE);
			}else {
				if (taskVo.taskRecordVo.Times >= taskVo.taskItemVo.Times) {
					item.btnGetAward.setVisibility(View.VISIBLE);
					item.txtReceived.setVisibility(View.GONE);
				}
			}
		}else {
			// A missing record counts as unfinished, so the claim button and the claimed text are
			// both hidden.
			item.layoutNoFinish.setVisibility(View.VISIBLE);
			item.imgViptask.setVisibility(View.GONE);
			item.btnGetAward.setVisibility(View.GONE);
			item.txtReceived.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getAward:
			// The tag is the Integer task id set in getView.
			int taskId = (Integer)v.getTag();
			sendGetAward(taskId);
			break;
		default:
			break;
		}
	}

	/**
	 * 领取美钻
	 * @param taskId
	 */
	private void sendGetAward(int taskId){
		// The id is queued before sending. Every reply removes the oldest id, a reply with
		// code 200 in updataAdpater.
		requestId.add(taskId);
		// Sends a POST with an empty JSON body, and the token and task id in the query string. The
		// reply method is named here as a string, so keep it in step with sendGetAwardReturn.
		ConnectionManager.getInstance().send("v1", "users/taskaward", "?token="+ Global.token+"&taskid="+taskId, new JSONObject(), "POST", "sendGetAwardReturn", this);
	}

	/**
	 * A reply with no readable "code" throws JSONException and is handled like a failure (message
	 * 2), so the queue still shrinks by one.
	 */
	public void sendGetAwardReturn(Object response){
		JSONObject jsonObject = (JSONObject)response;
		try {
			if (jsonObject.getInt("code") == 200){
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}else {
				handler.sendEmptyMessage(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Takes the oldest queued id and finds the first task with that Id. It sets Hasdraw to 1 so
	 * getView shows the claimed text, and adds the task's Money to the cached user if one exists.
	 * For example, a balance of 50 plus a 10 award gives 60. The claim button only appears when
	 * taskRecordVo is non-null, so a task claimed through it has a record to update.
	 */
	private void updataAdpater() {
		if (requestId.size() > 0) {
			int taskId = requestId.get(0);
			requestId.remove(0);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				TaskVo taskVo = list.get(i);
				if (taskVo.taskItemVo.Id == taskId) {
					taskVo.taskRecordVo.Hasdraw = 1;
					UserInfoVo userInfoVo = DataManager.getInstance().userInfoVo;
					if (userInfoVo != null) {
						userInfoVo.Money += taskVo.taskItemVo.Money;
					}
					break;
				}
			}
		}
		// The list is refreshed even when the queue was empty.
		notifyDataSetChanged();
	}

	/**
	 * Row view cache stored in each row's tag by getView.
	 */
	class taskItem {
		private RelativeLayout layoutTitle;
		private CustomFont txtTaskTitle;
		private CustomFont txtTask;
		private ImageView imgViptask;
		private RelativeLayout layoutNoFinish;
		private CustomFont txtAward;
		private ImageView imgIconDiamond;
		private CustomFont btnGetAward;
		private CustomFont txtReceived;
	}
}
