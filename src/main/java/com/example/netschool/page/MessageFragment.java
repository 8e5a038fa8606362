/*
 * Shows a class's comment board as a paged list, lets the user post a new comment or reply to a
 * tapped one, and updates the list locally once the server accepts a post. Requests go out through
 * getData with the name of the method that handles the response. callback fills mList and binds
 * MessageAdapter, while commentCallback and replyCallback add the user's own entry built from the
 * last sent text. The list, the paging offset, the refreshOrloading guard and the reply state
 * isrReply and index are shared by the list listeners, the input handler and these callbacks.
 */
package com.example.netschool.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The non-default constructor needs this suppression. System recreation uses the empty
 * constructor and hands back the arguments, which keep classid.
 */
@SuppressLint("ValidFragment")
public class MessageFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {
	@ViewInject(R.id.xlistview)
	private XListView xListView;
	/**
	 * Rows shown by the adapter; refresh empties it, callback fills it, and a successful post
	 * inserts or extends an entry in place.
	 */
	private List<MessageVo> mList = new ArrayList<MessageVo>();
	private MessageAdapter adapter;
	private Map<String, String> query = new HashMap<String, String>();
	/**
	 * Page size and start row for the comment query; load-more advances offset by limit, so pages
	 * start at 0, 20, 40, and refresh sets it back to 0.
	 */
	private int limit = 20;
	private int offset = 0;
	@ViewInject(R.id.layout_inputView)
	private InputView inputView;
	private int classid;
	/**
	 * True when the input sends a reply to the row at index rather than a new comment; a row tap
	 * sets it, and tapping the message bar or a successful new post clears it.
	 */
	private boolean isrReply = false;
	/**
	 * Position in mList of the tapped comment, read both when the reply is sent and when the local
	 * reply is appended after success.
	 */
	private int index;
	/**
	 * Blocks overlapping refresh and load-more requests; set when one is scheduled and cleared
	 * only in callback.
	 */
	private boolean refreshOrloading = false;
	@ViewInject(R.id.layout_message)
	private RelativeLayout layoutMessage;
	/**
	 * Last text taken from the input view, kept so the response callbacks can build the local
	 * entry from it.
	 */
	private String content;
	UserInfoVo userInfoVo;
	@ViewInject(R.id.loading)
	private ProgressBar loading;
	private View view;
	private List<TeacherVo> teacherList;

	public MessageFragment(int classid0) {
		classid = classid0;
		Bundle args = new Bundle();
		args.putInt("classid", classid0);
		setArguments(args);
	}

	public MessageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classid = getArguments().getInt("classid");
		userInfoVo = DataManager.getInstance().userInfoVo;
		// teacherList is null when no teachers are cached for this class; initQuery and callback
		// branch on that.
		teacherList = DataManager.getInstance().teacherMap.get(classid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated, injected and loaded once per fragment instance; later calls return
		// the cached view but still set up the listeners below again.
		if (view == null) {
			view = View.inflate(getContext(), R.layout.message_layout, null);
			x.view().inject(this, view);
			loading.setVisibility(View.VISIBLE);
			initQuery();
			// First page: offset 0, 20 rows, newest Id first, filtered by initQuery; the last
			// argument names the public method below that handles the response.
			getData("classes/teacher/comment", RequestURLUtil.getRequestURL(
					null, query, null, "Id", "desc", limit, offset), null,
					"GET", "callback");
		}
		inputView.setFilters(100);
		inputView.sendHandler = handler;
		inputView.setBtnImageVisible(View.GONE);
		layoutMessage.setOnClickListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setAutoLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		xListView.setOnScrollListener(onScrollListener);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of mList and position 0 is skipped, so tapping
				// position 3 targets mList.get(2).
				index = position - 1;
				if (index >= 0) {
					inputView.getFocus();
					isrReply = true;
					layoutMessage.setVisibility(View.GONE);
					inputView.setVisibility(View.VISIBLE);
				}
			}
		});

		return view;

	}

	/**
	 * Always filters by Classid, and adds the user's Uid unless it matches one of the class's
	 * teachers, so a teacher sees every comment of the class and anyone else only their own; a
	 * null teacherList counts as not a teacher.
	 */
	private void initQuery() {
		if (teacherList != null) {
			query.put("Classid", String.valueOf(classid));
			for (int i = 0; i < teacherList.size(); i++) {
				if (teacherList.get(i).getUid().equals(userInfoVo.Uid)) {
					return;
				}
			}
			query.put("Uid", DataManager.getInstance().userInfoVo.Uid);

		} else {
			query.put("Classid", String.valueOf(classid));
			query.put("Uid", DataManager.getInstance().userInfoVo.Uid);
		}
	}

	public void getData(String method, String param, JSONObject object,
			String request, String callback) {
		ConnectionManager.getInstance().send("v1", method, param, object,
				request, callback, this);
	}

	/**
	 * Handles send events from inputView; message 10000 posts a reply to mList[index] when
	 * isrReply is set, otherwise a new comment for classid; empty input is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				content = inputView.getSendContent();
				if (!TextUtils.isEmpty(content)) {
					loading.setVisibility(View.VISIBLE);
					if (isrReply) {
						MessageVo messageVo = mList.get(index);
						replyMessage(content, messageVo.getClassId(),
								messageVo.getId());
					} else {
						addMessage(content, classid);
					}

				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		if (!refreshOrloading) {
			refreshOrloading = true;
			// After 2000 ms, resets offset, empties the list and the shown rows, then asks for the
			// first page again; a refresh while a load is pending only stops the header.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					offset = 0;
					mList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					getData("classes/teacher/comment", RequestURLUtil
							.getRequestURL(null, query, null, "Id", "desc",
									limit, offset), null, "GET", "callback");
				}
			}, 2000);
		} else {
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!refreshOrloading) {
			refreshOrloading = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Moves one page on, e.g. offset 20 becomes 40 with limit 20.
					offset += limit;
					getData("classes/teacher/comment", RequestURLUtil
							.getRequestURL(null, query, null, "Id", "desc",
									limit, offset), null, "GET", "callback");
				}
			}, 2000);
		} else {
			xListView.stopLoadMore();
		}
	}

	public void callback(Object object) {
		// Responses are parsed and shown only when teacherList is set, since MessageAdapter takes
		// it; the guard is cleared either way so later gestures are not blocked.
		if (teacherList != null) {
			// A return of 200 is the success case; on any other result the list is left as it is,
			// but the spinners still stop.
			if (NetSchoolController.getInstance().parseMessageList(object,
					mList) == 200) {
				if (adapter == null) {
					adapter = new MessageAdapter(mList, teacherList);
					xListView.setAdapter(adapter);
				} else {
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
				}
			}
			loading.setVisibility(View.GONE);
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
		refreshOrloading = false;

	}

	public void addMessage(String content, int classid) {
		try {
			JSONObject object = new JSONObject();
			object.put("Content", content);
			object.put("Uid", userInfoVo.Uid);
			object.put("Classid", classid);
			getData("classes/teacher/comment", null, object, "POST",
					"commentCallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void commentCallback(Object object) throws JSONException {
		JSONObject jsonObject = (JSONObject) object;
		// On success the new comment goes to the top of mList, matching the Id-descending order,
		// and then takes the server id.
		if (jsonObject.getInt("code") == 200) {
			inputView.clear();
			addMessageData();
			// Relies on addMessageData having just inserted at index 0; body is itself a JSON
			// string whose id field is read.
			mList.get(0).setId(new JSONObject(jsonObject.getString("body")).getInt("id"));
			if (adapter == null) {
				adapter = new MessageAdapter(mList, teacherList);
				xListView.setAdapter(adapter);
			} else {
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
			}
			isrReply = false;
		}
		// Focus is dropped and the spinner hidden whether or not the post succeeded.
		inputView.loseFocus();
		loading.setVisibility(View.GONE);
	}

	private void addMessageData() {
		MessageVo vo = new MessageVo();
		vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss"));
		vo.setNickname(userInfoVo.Nickname);
		vo.setRole(userInfoVo.Role);
		vo.setClassId(classid);
		vo.setVipLevel(userInfoVo.Userlevel);
		vo.setContent(content);
		vo.setAvatar(userInfoVo.Avatar);
		vo.setUid(userInfoVo.Uid);
		mList.add(0, vo);
	}

	private void replyMessage(String content, int classid, int commetnid) {

		try {
			JSONObject object = new JSONObject();
			object.put("Content", content);
			object.put("Uid", userInfoVo.Uid);
			object.put("Classid", classid);
			object.put("Commentid", commetnid);
			getData("classes/teacher/reply", null, object, "POST",
					"replyCallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void replyCallback(Object object) throws JSONException {
		JSONObject jsonObject = (JSONObject) object;
		if (jsonObject.getInt("code") == 200) {
			inputView.clear();
			// The reply is appended to the tapped comment's reply list, which is created there if
			// the comment had none.
			addReplyData();
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
		}
		inputView.loseFocus();
		loading.setVisibility(View.GONE);
	}

	private void addReplyData() {
		ReplyMessageVo vo = new ReplyMessageVo();

		vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss"));
		vo.setNickname(userInfoVo.Nickname);
		vo.setRole(userInfoVo.Role);
		vo.setClassId(classid);
		vo.setVipLevel(userInfoVo.Userlevel);
		vo.setContent(content);
		vo.setAvatar(userInfoVo.Avatar);
		vo.setUid(userInfoVo.Uid);
		List<ReplyMessageVo> list = mList.get(index).getReplyList();
		if (list == null) {
			list = new ArrayList<ReplyMessageVo>();
			mList.get(index).setReplyList(list);
		}
		list.add(vo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_message:
			// Tapping the message bar switches to new-comment mode and swaps the bar for the input
			// view.
			inputView.getFocus();
			isrReply = false;
			layoutMessage.setVisibility(View.GONE);
			inputView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// A touch scroll closes the input and brings back the message bar; isrReply keeps its
			// value until the next tap sets it.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				inputView.loseFocus();
				layoutMessage.setVisibility(View.VISIBLE);
				inputView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
}
