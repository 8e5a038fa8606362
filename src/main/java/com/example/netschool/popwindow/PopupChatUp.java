/*
 * Drives the two-tab chat and note panel of a lesson video screen, swapping either the chat list
 * or the note list into one container. Chat messages are paged from the server, new comments and
 * replies are posted through the shared input view, and messages pushed for the same class arrive
 * through the public handler. Notes for the signed-in user are listed, added, edited and deleted
 * with REST calls. Each request passes a callback method name and this object to
 * ConnectionManager, and the matching public method below updates the lists and adapters. The
 * seven-argument constructor must run first, then setChatData builds the views once.
 */
package com.example.netschool.popwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.customView.MyListView;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.NoteVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetMessageManger;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.netschool.adapter.NoteAdapter;
import com.example.netschool.page.NetSchoolVideoActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.example.utils.RequestURLUtil;
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the click listener for the tab, note and message-bar views and the XListView
 * refresh/load-more listener for the chat list.
 */
public class PopupChatUp implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * The two values handled by handler for messages pushed from other clients; the netMsgHandler
	 * registration in the constructor is what routes them here.
	 */
	public static final int TYPE_UPDATE_MESSAGE = 2;
	public static final int TYPE_UPDATE_REPLY = 3;

	private LinearLayout layout_list, layout_chat, layout_note;
	private CustomFont txt_chat, txt_note;
	private View line_chat, line_note;

	private NetSchoolController controller;
	private ConnectionManager manager;
	private View view_chat;
	private XListView xListView;
	private MessageAdapter adapter;
	private MyListView lv_note;
	private NoteAdapter noteAdapter;
	private View view_note;
	private View view_add_note;
	private EditText editText;
	private CustomFont txt_finish;
	private CustomFont txt_cancel;
	private LessonVo videoVo;
	private ImageView img_add_note;
	public Handler handler;
	/**
	 * Selectors passed to changeMenu; the chat tab is shown first by initPopup.
	 */
	private final int TYPE_CHAT = 0, TYPE_NOTE = 1;
	private List<TeacherVo> teacherList;
	private UserInfoVo infoVo;
	public int type;

	/**
	 * Filled by getNoteListCallback and changed in place by the add, modify and remove helpers;
	 * noteAdapter is given this same list.
	 */
	private List<NoteVo> noteList = new ArrayList<NoteVo>();
	private String noteContent;
	/**
	 * Read by sendAddNote to choose between addNewNote and modifyNote.
	 */
	private int noteEditMode = 0;
	/**
	 * Holds the item chosen for editing. updateModifyNote later finds it in noteList by reference,
	 * not by Id.
	 */
	private NoteVo modNoteVo;
	/**
	 * Carries the id from the delete dialog to deleteNoteCallback, so the callback removes
	 * whichever note was confirmed last.
	 */
	private int delNoteId;
	private AbsListView.OnScrollListener onScrollListener;
	private RelativeLayout layoutMessage;
	/**
	 * True when the next send from the input view is a reply to mList.get(index), false when it is
	 * a new comment.
	 */
	private boolean isrReply = false;
	private InputView inputView;
	/**
	 * Text of the current send; addMessageData and addReplyData read this field rather than taking
	 * a parameter, so it must be set before either is called.
	 */
	private String content;
	private List<MessageVo> mList = new ArrayList<MessageVo>();
	/**
	 * Position in mList of the message being replied to, derived from the list click position
	 * minus one.
	 */
	private int index;
	/**
	 * Paging window for the comment query: 20 rows starting at offset, which grows 0, 20, 40 as
	 * more pages load.
	 */
	private int limit = 20, offset = 0;
	private View view;
	private Context context;
	private Handler myHandler;
	private int height;
	private ClassTypeVo classTypeVo;

	public PopupChatUp() {
		// Runs on the thread that created this object and serves three sources: pushed messages,
		// pushed replies, and the input view's send action.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case TYPE_UPDATE_MESSAGE:
					try {
						JSONObject object = (JSONObject) msg.obj;
						// Pushed items for other classes are ignored; only the current lesson's
						// Classid is shown.
						if (object.getInt("Classid") == videoVo.Classid) {
							classTypeVo.chatFlag = false;
							// infoVo is replaced by the sender's info so the added row shows that
							// sender; own sends call updateUserinfoVo first to restore the
							// signed-in user.
							infoVo = NetSchoolController.getInstance()
									.getUserinfoVo(
											object.getJSONObject("userinfo"));
							// addMessageData reads the content field, so the pushed text is
							// swapped in and the user's own pending text is put back afterwards.
							String ownContent = content;
							content = object.getString("Content");
							addMessageData();
							content = ownContent;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case TYPE_UPDATE_REPLY:
					try {
						JSONObject object = (JSONObject) msg.obj;
						if (object.getInt("Classid") == videoVo.Classid) {
							classTypeVo.chatFlag = false;
							infoVo = NetSchoolController.getInstance()
									.getUserinfoVo(
											object.getJSONObject("userinfo"));
							// Both index and content are borrowed for addReplyData and restored in
							// finally, so a reply the user is typing keeps its target even if
							// parsing throws.
							int ownIndex = index;
							String ownContent = content;
							try {
								index = object.getInt("position");
								content = object.getString("Content");
								addReplyData();
							} finally {
								index = ownIndex;
								content = ownContent;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 10000:// 输入框发送
					// The input view holds this handler as sendHandler (set in initChatView), so
					// its send action lands here; empty text sends nothing.
					content = inputView.getSendContent();
					if (!TextUtils.isEmpty(content)) {
						if (isrReply) {
							// isrReply and index were set by the list item click, so the reply
							// goes to that message's class and comment id.
							MessageVo vo = mList.get(index);
							replyMessage(content, vo.getClassId(), vo.getId());
						} else {
							addMessage(content, videoVo.Classid);
						}
					}
					break;
				}
			}
		};

		// A touch scroll of the chat list closes the input and brings the message bar back, the
		// same steps as setInputLose.
		this.onScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					inputView.loseFocus();
					layoutMessage.setVisibility(View.VISIBLE);
					inputView.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	}

	public PopupChatUp(View view, Context context, LessonVo vo,
			ClassTypeVo _classTypeVo, Handler _handler, int heiht,
			InputView inputView) {
		// Calls the no-argument constructor first so handler exists before it is registered with
		// NetMessageManger below.
		this();
		this.context = context;
		this.videoVo = vo;
		this.myHandler = _handler;
		this.classTypeVo = _classTypeVo;
		this.height = heiht;
		this.inputView = inputView;
		this.view = view;
		NetMessageManger.getInstance().netMsgHandler = handler;
		Global.curChatPage = 1;
	}

	public static PopupChatUp popupChatUp;

	/**
	 * Creates the shared instance with the no-argument constructor on first call and returns it
	 * afterwards; the seven-argument constructor does not assign popupChatUp.
	 */
	public static PopupChatUp getInstance() {
		if (popupChatUp == null) {
			popupChatUp = new PopupChatUp();
		}
		return popupChatUp;
	}

	public void setChatData() {
		// query is assigned only inside initChatData, which runs during initPopup, so it doubles
		// as a built-once flag. initView must precede initPopup because changeMenu uses
		// layout_list and the tab views.
		if (query == null) {
			initData();
			initView(view);
			initPopup();
		}
	}

	private void initView(View view) {
		layout_list = (LinearLayout) view.findViewById(R.id.layout_pop_list);
		layout_chat = (LinearLayout) view.findViewById(R.id.layout_chat);
		layout_note = (LinearLayout) view.findViewById(R.id.layout_note);

		txt_chat = (CustomFont) view.findViewById(R.id.txt_chat);
		txt_note = (CustomFont) view.findViewById(R.id.txt_note);

		line_chat = view.findViewById(R.id.line_chat);
		line_note = view.findViewById(R.id.line_note);
		initListener();
	}

	/**
	 * Resizes the list container; a height of 0 also empties it and sets Global.curChatPage to 0,
	 * while the constructor sets it to 1.
	 */
	public void setPopupHeight(int height) {
		this.height = height;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_list
				.getLayoutParams();
		params.height = height;
		layout_list.setLayoutParams(params);

		if (height == 0) {
			Global.curChatPage = 0;
			layout_list.removeAllViews();
		}
	}

	private void initPopup() {
		changeMenu(TYPE_CHAT);
	}

	/**
	 * Needs layoutMessage, which exists only after the chat view has been built by assignViews.
	 */
	public void setInputLose() {
		inputView.loseFocus();
		inputView.setVisibility(View.GONE);
		layoutMessage.setVisibility(View.VISIBLE);
	}

	private void initData() {
		infoVo = DataManager.getInstance().userInfoVo;
	}

	private void initListener() {
		layout_chat.setOnClickListener(this);
		layout_note.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_chat:// 听课tab
			changeMenu(TYPE_CHAT);
			break;
		case R.id.layout_note:// 随堂笔记tab
			// The chat input is closed before switching so it does not stay open over the note
			// tab.
			setInputLose();
			changeMenu(TYPE_NOTE);
			break;
		case R.id.txt_cancel:// 添加笔记页面取消按钮
			changeMenu(TYPE_NOTE);
			break;
		case R.id.img_add_note:// 添加笔记按钮
			noteEditMode = 0;
			setAddNoteView();
			break;
		case R.id.txt_finish:// 添加笔记完成按钮
			sendAddNote();
			break;
		// Tapping the message bar opens the input for a new comment, hence isrReply is cleared; a
		// list item click opens it for a reply.
		case R.id.layout_message: // 点击信息列表布局，出现延时的输入框
			setPopupTop();
			inputView.getFocus();
			isrReply = false;
			layoutMessage.setVisibility(View.GONE);
			inputView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** 改变菜单 */
	private void changeMenu(int position) {
		// Both cases empty layout_list before adding their view; the selected tab gets text colour
		// (85,192,255) and a visible underline, the other (30,42,52) and an invisible one.
		switch (position) {
		case TYPE_CHAT:
			layout_list.removeAllViews();
			txt_chat.setTextColor(Color.rgb(85, 192, 255));
			txt_note.setTextColor(Color.rgb(30, 42, 52));
			line_chat.setVisibility(View.VISIBLE);
			line_note.setVisibility(View.INVISIBLE);
			initChatView();
			break;
		case TYPE_NOTE:
			layout_list.removeAllViews();
			txt_chat.setTextColor(Color.rgb(30, 42, 52));
			txt_note.setTextColor(Color.rgb(85, 192, 255));
			line_chat.setVisibility(View.INVISIBLE);
			line_note.setVisibility(View.VISIBLE);
			initNoteView();
			// The note list is fetched again every time the note tab is shown, including after add
			// and modify succeed.
			getClassNoteData();
			break;
		}
	}

	private Map<String, String> query;

	/**
	 * 聊天title
	 */
	private void initChatView() {
		// The chat view and its data setup are built on the first visit only; later visits re-add
		// the same view.
		if (view_chat == null) {
			view_chat = LayoutInflater.from(context).inflate(
					R.layout.layout_chat_chat, null);
			initChatData();
			assignViews(view_chat);
		}

		layout_list.addView(view_chat);
		// An empty list triggers the first page request; otherwise the cached messages are rebound
		// to the adapter without a network call.
		if (mList.size() == 0) {
			getData("classes/comment",
					RequestURLUtil.getRequestURL(null, query, null, "Id",
							"desc", limit, offset), null, "GET", "callback");
		} else {
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
		}

		// Points the shared input view back at this handler and sets its filter to 100 each time
		// the chat tab is shown.
		inputView.sendHandler = handler;
		inputView.setFilters(100);

		xListView.setPullRefreshEnable(true);
		xListView.setAutoLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		xListView.setOnScrollListener(onScrollListener);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 gives index -1 and is ignored; position 3 maps to mList index 2.
				index = position - 1;
				if (index >= 0) {
					setPopupTop();
					inputView.getFocus();
					isrReply = true;
					layoutMessage.setVisibility(View.GONE);
					inputView.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/** 获取聊天页面需要的数据 */
	private void initChatData() {
		inputView.setBtnImageVisible(View.GONE);
		manager = ConnectionManager.getInstance();
		controller = NetSchoolController.getInstance();
		query = new HashMap<String, String>();
		// Every comment query is scoped to this lesson through the Classid filter.
		query.put("Classid", String.valueOf(videoVo.Classid));
		teacherList = DataManager.getInstance().teacherMap
				.get(videoVo.Classid);
	}

	private void assignViews(View view) {
		xListView = (XListView) view.findViewById(R.id.xlistview);
		layoutMessage = (RelativeLayout) view
				.findViewById(R.id.layout_message);
		layoutMessage.setOnClickListener(this);
		// Applies the height given to the constructor now that layout_list exists.
		setPopupHeight(height);
	}

	/**
	 * 
	 * @param method
	 *            api名称
	 * @param param
	 *            参数
	 * @param object
	 *            body参数
	 * @param request
	 *            请求方式
	 */
	public void getData(String method, String param, JSONObject object,
			String request, String callback) {
		// The callback string names a public method of this class that receives the response, and
		// this object is passed with it.
		manager.send("v1", method, param, object, request, callback, this);
	}

	// 下拉刷新调用方法
	public void onRefresh() {
		// Both refresh and load-more wait 2000 ms on handler before requesting. Refresh resets
		// offset to 0 and empties mList first, so the reply repopulates from the newest comment.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				mList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getData("classes/comment", RequestURLUtil
						.getRequestURL(null, query, null, "Id", "desc", limit,
								offset), null, "GET", "callback");
			}
		}, 2000);
	}

	// 上拉加载更多调用方法
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances the window before the request, e.g. from 20 to 40 for the third page;
				// parseMessageList receives mList so the new page is added to it.
				offset += limit;
				getData("classes/comment", RequestURLUtil
						.getRequestURL(null, query, null, "Id", "desc", limit,
								offset), null, "GET", "callback");
			}
		}, 2000);
	}

	// 数据获取后的回调
	public void callback(Object object) {
		// The adapter is created on the first successful parse and reused afterwards; the refresh
		// and load-more indicators are stopped whatever the result code.
		if (controller.parseMessageList(object, mList) == 200) {
			if (adapter == null) {
				adapter = new MessageAdapter(mList, teacherList);
				xListView.setAdapter(adapter);
			} else {
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
			}
		}
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * 回复操作
	 * 
	 * @param content
	 *            回复内容
	 * @classId 课程id
	 * @commentId 评论id
	 */
	private void replyMessage(String content, int classId, int id) {
		try {
			// Refreshes infoVo first because a pushed message may have replaced it with another
			// user's info.
			updateUserinfoVo();
			JSONObject object = new JSONObject();
			object.put("Content", content);
			object.put("Uid", infoVo.Uid);
			object.put("Classid", classId);
			object.put("Commentid", id);
			getData("classes/reply", null, object, "POST",
					"replyCallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布回复接口回调
	 * 
	 * @param object
	 * @throws JSONException
	 */
	public void replyCallback(Object object) throws JSONException {
		JSONObject response = (JSONObject) object;
		int code = response.getInt("code");
		// Only on code 200 is the reply added locally and sent to others; content and index still
		// hold the sent text and target at this point. The input loses focus in every case.
		if (code == 200) {
			inputView.clear();
			updateUserinfoVo();
			addReplyData();
			// 发送信息到对方（课程id、消息类型、回复position、回复消息）
			NetMessageManger.getInstance().sendNetMsg(videoVo.Classid, 2,
					index, content);
			isrReply = false;
		}
		inputView.loseFocus();
	}

	/**
	 * 评论回复时改变用户数据
	 */
	private void addReplyData() {
		// When infoVo is null nothing is added, but the adapter is still refreshed.
		if (infoVo != null) {
			ReplyMessageVo vo = new ReplyMessageVo();
			vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis()));
			vo.setNickname(infoVo.Nickname);
			vo.setRole(infoVo.Role);
			// The class id is filled from infoVo.Id; addMessageData uses the same mapping.
			vo.setClassId(infoVo.Id);
			vo.setVipLevel(infoVo.Userlevel);
			vo.setContent(content);
			vo.setAvatar(infoVo.Avatar);
			vo.setUid(infoVo.Uid);
			// The reply list on the target message is created on the first reply and stored back
			// on it.
			List<ReplyMessageVo> list = mList.get(index).getReplyList();
			if (list == null) {
				list = new ArrayList<ReplyMessageVo>();
				mList.get(index).setReplyList(list);
			}
			list.add(vo);
		}
		adapter.setList(mList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发布评论操作
	 * 
	 * @param content
	 *            评论内容
	 */
	public void addMessage(String content, int id) {
		try {
			updateUserinfoVo();
			JSONObject object = new JSONObject();
			object.put("Content", content);
			object.put("Uid", infoVo.Uid);
			object.put("Classid", id);
			getData("classes/comment", null, object, "POST",
					"commentCallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布评论接口回调
	 * 
	 * @param object
	 * @throws JSONException
	 */
	public void commentCallback(Object object) throws JSONException {
		JSONObject response = (JSONObject) object;
		int code = response.getInt("code");
		// On 200 the new comment is inserted at position 0 locally, then given the server id read
		// from the body's "id", so later replies to it carry a real comment id.
		if (code == 200) {
			inputView.clear();
			updateUserinfoVo();
			addMessageData();
			mList.get(0).setId(new JSONObject(response.getString("body")).getInt("id"));
			// 发送信息到对方（课程id、消息类型、回复position、回复消息）
			NetMessageManger.getInstance().sendNetMsg(videoVo.Classid, 1, 0,
					content);
			isrReply = false;
		}
		inputView.loseFocus();
	}

	/**
	 * 发布评论时改变用户数据
	 */
	public void addMessageData() {
		if (infoVo != null) {
			MessageVo vo = new MessageVo();
			vo.setTime(TimeUtils.getDate("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis()));
			vo.setNickname(infoVo.Nickname);
			vo.setRole(infoVo.Role);
			vo.setClassId(infoVo.Id);
			vo.setVipLevel(infoVo.Userlevel);
			vo.setContent(content);
			vo.setAvatar(infoVo.Avatar);
			vo.setUid(infoVo.Uid);
			// New messages go to the top, matching the descending Id order of the server query.
			mList.add(0, vo);
			// Keeps a pending reply target pointing at the same message after the insert: index 2
			// becomes 3.
			if (index >= 0) {
				index++;
			}
			// A pushed message can arrive before any page has loaded, so the adapter may still
			// need to be created here.
			if (adapter == null) {
				adapter = new MessageAdapter(mList, teacherList);
				xListView.setAdapter(adapter);
			} else {
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 随堂笔记title */
	private void initNoteView() {
		// Inflated once and re-added to layout_list on each visit; img_add_note opens the empty
		// add form.
		if (view_note == null) {
			view_note = LayoutInflater.from(context).inflate(
					R.layout.layout_chat_note, null);
			lv_note = (MyListView) view_note.findViewById(R.id.lv_note);
			img_add_note = (ImageView) view_note.findViewById(R.id.img_add_note);
			img_add_note.setOnClickListener(this);
		}
		layout_list.addView(view_note);
	}

	/**
	 * 添加笔记或修改笔记
	 */
	private void setAddNoteView() {
		// One form serves add and edit; the text is cleared every time, and for an edit
		// initNoteModify fills it afterwards.
		layout_list.removeAllViews();
		if (view_add_note == null) {
			view_add_note = LayoutInflater.from(context).inflate(
					R.layout.layout_pop_add_note, null);
			editText = (EditText) view_add_note.findViewById(R.id.edit_add_note);
			txt_cancel = (CustomFont) view_add_note.findViewById(R.id.txt_cancel);
			txt_finish = (CustomFont) view_add_note.findViewById(R.id.txt_finish);
			txt_cancel.setOnClickListener(this);
			txt_finish.setOnClickListener(this);

			// 输入框获取焦点，收缩popup
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						setPopupTop();
					} else {
						closeInputMethod();
					}
				}
			});

			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setPopupTop();
				}
			});
		}
		editText.setText(null);
		layout_list.addView(view_add_note);
	}

	public void closeInputMethod() {
		// txt_cancel exists only after the add-note form has been inflated, and its window token
		// is used to hide the keyboard.
		if (txt_cancel != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_cancel.getWindowToken(), 0);
		}
	}

	/**
	 * 获取课堂笔记
	 */
	private void getClassNoteData() {
		// Notes are the signed-in user's, whoever wrote the last chat message (see the handler).
		updateUserinfoVo();
		ConnectionManager.getInstance().send(
				"v1",
				"classes",
				"note?query=Uid%3A" + infoVo.Uid + "%2CClassid%3A"
						+ videoVo.Classid + "&sortby=Id&order=desc&limit=-1",
				new JSONObject(), "GET", "getNoteListCallback", this);
	}

	/**
	 * 获取课程笔记回调
	 */
	public void getNoteListCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			// The server sends the literal string "null" when there are no notes; the tip is shown
			// and the current list is left as is.
			if (ob.getString("Notes").equals("null")) {
				TipsUtils.getInstance().showTips(
						context.getString(R.string.data_null_tip));
				return;
			}
			// The list is cleared only after an array is known to follow, then each element is
			// mapped to a NoteVo with Gson.
			noteList.clear();
			JSONArray array = new JSONArray(ob.getString("Notes"));
			int length = array.length();
			for (int i = 0; i < length; i++) {
				NoteVo vo = GsonUtil.json2Bean(array.get(i)
						.toString(), NoteVo.class);
				noteList.add(vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the adapter shows whatever noteList holds.
		setNoteLvData();
	}

	/**
	 * 设置课程笔记listView
	 */
	private void setNoteLvData() {
		// Both note listeners are set again on each call; each new setter replaces the previous
		// listener.
		if (noteAdapter == null) {
			noteAdapter = new NoteAdapter(context, noteList);
			lv_note.setAdapter(noteAdapter);
		} else {
			noteAdapter.setData(noteList);
			noteAdapter.notifyDataSetChanged();
		}
		getNoteDeleteListener();
		getModifyNoteListener();
	}

	/**
	 * 点击添加笔记完成按钮时调用
	 */
	private void sendAddNote() {
		noteContent = editText.getText().toString();
		// 判断笔记是否为空
		if (noteContent.equals("") || noteContent.trim().isEmpty()) {
			TipsUtils.getInstance().showTips(
					context.getString(R.string.note_edit_null));
			return;
		}

		// noteEditMode is 0 for a new note (set by the add button) and 1 for an edit (set by an
		// item click); other values do nothing.
		if (noteEditMode == 0) {
			addNewNote();// 添加笔记
		} else if (noteEditMode == 1) {
			modifyNote();// 编辑笔记
		}

	}

	/**
	 * 添加笔记
	 */
	private void addNewNote() {
		updateUserinfoVo();
		JSONObject object = new JSONObject();
		try {
			// The new note belongs to the current lesson and the freshly loaded user.
			object.put("Classid", videoVo.Classid);
			object.put("Content", noteContent);
			object.put("Uid", infoVo.Uid);
			ConnectionManager.getInstance().send("v1", "classes", "note",
					object, "POST", "addNoteCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编辑笔记
	 */
	private void modifyNote() {
		updateUserinfoVo();
		JSONObject object = new JSONObject();
		try {
			// Class and target id come from the note being edited, not from the current lesson;
			// the id becomes the path segment after classes/note.
			object.put("Classid", modNoteVo.Classid);
			object.put("Content", noteContent);
			object.put("Uid", infoVo.Uid);

			ConnectionManager.getInstance().send("v1", "classes/note",
					modNoteVo.Id + "", object, "PUT", "modifyNoteCallback",
					this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加笔记成功回调
	 */
	// {"code":200,"id":49}
	public void addNoteCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			// id is read before code is checked, so a body without "id" throws and is only logged.
			int id = ob.getInt("id");
			if (code == 200) {
				TipsUtils.getInstance().showTips(
						context.getString(R.string.note_edit_success));
				changeMenu(TYPE_NOTE);// 成功后，显示笔记页面
				// Appends locally with the server id and current time, alongside the fresh fetch
				// that changeMenu starts.
				updateAddNewNote(id);// 更改笔记list数据
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改笔记成功回调
	 */
	// {"code":200}
	public void modifyNoteCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			if (code == 200) {
				TipsUtils.getInstance().showTips(
						context.getString(R.string.note_modify_success));
				changeMenu(TYPE_NOTE);// 成功后，显示笔记页面
				updateModifyNote();// 更改笔记list数据
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更改笔记list数据
	 */
	private void updateAddNewNote(int id) {
		NoteVo vo = new NoteVo();
		vo.Time = TimeUtils.getCurrentTime();
		vo.Content = noteContent;
		vo.Id = id;
		noteList.add(vo);

		setNoteLvData();
	}

	/**
	 * 修改笔记list数据
	 */
	private void updateModifyNote() {
		// Matches by reference to the object picked in the item click, then updates its text and
		// time in place.
		int noteCount = noteList.size();
		for (int i = 0; i < noteCount; i++) {
			if (modNoteVo == noteList.get(i)) {
				NoteVo vo = noteList.get(i);
				vo.Time = TimeUtils.getCurrentTime();
				vo.Content = noteContent;
				vo.Id = modNoteVo.Id;
				break;
			}
		}
		updateNoteList(noteList);
	}

	private void updateNoteList(List<NoteVo> list) {
		noteAdapter.setData(list);
		noteAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置课程笔记修改监听器
	 */
	private void getModifyNoteListener() {
		lv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				noteEditMode = 1;
				// i is used directly as the noteList index.
				modNoteVo = noteList.get(i);
				setAddNoteView();
				initNoteModify(modNoteVo);
			}
		});
	}

	/**
	 * 初始化编辑笔记content数据
	 * 
	 * @param vo
	 */
	private void initNoteModify(NoteVo vo) {
		if (vo != null) {
			editText.setText(vo.Content);
		}
	}

	/**
	 * 设置课程笔记删除监听器
	 */
	private void getNoteDeleteListener() {
		lv_note.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, final int i, long l) {
				AlertDialog.Builder builder;
				View dialogView;
				builder = new AlertDialog.Builder(context);
				dialogView = LayoutInflater.from(context).inflate(
						R.layout.mall_address_delte_dialog, null);
				builder.setView(dialogView);
				final AlertDialog deleteDialog = builder.create();
				deleteDialog.show();

				CustomFont txt_tip = (CustomFont) dialogView
						.findViewById(R.id.txt_tip);
				CustomFont txt_cancel = (CustomFont) dialogView
						.findViewById(R.id.txt_cancel);
				CustomFont txt_submit = (CustomFont) dialogView
						.findViewById(R.id.txt_submit);

				txt_tip.setText("你确定要删除此笔记吗？");
				txt_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read when confirm is pressed and kept in delNoteId for
						// deleteNoteCallback.
						delNoteId = noteList.get(i).Id;
						deleteNote(delNoteId);
						deleteDialog.dismiss();
					}
				});
				txt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteDialog.dismiss();
					}
				});
				// Returning true consumes the long press, so no item click, and so no edit form,
				// follows it.
				return true;
			}
		});
	}

	/**
	 * 删除笔记
	 */
	private void deleteNote(int id) {
		// The note id forms the path segment after classes/note and the body is an empty JSON
		// object.
		ConnectionManager.getInstance().send("v1", "classes/note", id + "",
				new JSONObject(), "DELETE", "deleteNoteCallback", this);
	}

	/**
	 * 删除笔记成功回调
	 */
	// {"code":200}
	public void deleteNoteCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			int code = ob.getInt("code");
			if (code == 200) {
				TipsUtils.getInstance().showTips(
						context.getString(R.string.note_delete_success));
				removeNoteById(delNoteId);// 删除list数据
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从list数据中删除指定数据
	 * 
	 * @param noteId
	 */
	private void removeNoteById(int noteId) {
		int noteCount = noteList.size();
		// Only the first note with a matching Id is removed; the break stops the loop before the
		// shortened list is indexed past its end.
		for (int i = 0; i < noteCount; i++) {
			if (noteId == noteList.get(i).Id) {
				noteList.remove(i);
				break;
			}
		}

		updateNoteList(noteList);
	}

	/** 弹出输入法调用，是popupwindow收缩 */
	private void setPopupTop() {
		// MSG_NOTE_EDIT_TOP tells the host handler to shrink the popup while the keyboard is open.
		Message message = new Message();
		message.what = NetSchoolVideoActivity.MSG_NOTE_EDIT_TOP;
		myHandler.sendMessage(message);
	}

	/**
	 * 刷新更改过的用户数据
	 */
	public void updateUserinfoVo() {
		// Reads the signed-in user from DataManager, undoing any replacement made by the
		// pushed-message handler.
		infoVo = DataManager.getInstance().userInfoVo;
	}
}
