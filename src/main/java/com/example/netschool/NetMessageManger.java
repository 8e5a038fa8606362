/*
 * Connects one fixed group chat to the app's class screens. joinNetCourse joins the group, and on
 * success registers msgListener and opens the group conversation, which sendNetMsg then uses to
 * send JSON text messages. msgListener parses incoming text back into the same fields and acts
 * only on messages whose class id appears in DataManager's class type list. For those, it stores a
 * chat tip and notifies netChatHandler, and forwards the content to netMsgHandler with a code
 * chosen by Global.curChatPage and the message type. Screens set the two public handlers; while a
 * handler is null, its part is skipped.
 */
package com.example.netschool;

import android.os.Handler;
import android.os.Message;

import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.db.ChatTipsVo;
import com.example.model.db.RrmsDbManager;
import com.example.netschool.page.ChatActivity;
import com.example.netschool.popwindow.PopupChatUp;
import com.example.utils.TipsUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;

import org.json.JSONObject;

public class NetMessageManger {
	/**
	 * Created lazily by getInstance without locking, so all callers share its conversation,
	 * handlers and flag.
	 */
	public static NetMessageManger netMessageManger;
	/**
	 * Stays null until the first successful join. It is both the send target and the marker that
	 * msgListener is already registered.
	 */
	private TIMConversation netTIMConverstion;
	/**
	 * Receives the TYPE_UPDATE_MESSAGE or TYPE_UPDATE_REPLY codes of PopupChatUp or ChatActivity,
	 * with a JSONObject in obj.
	 */
	public Handler netMsgHandler;
	/**
	 * Receives CHAT_TIP_VISIABLE with the class id in arg1. While it is null, no tip is saved to
	 * the database either.
	 */
	public Handler netChatHandler;
	// The first batch delivered to the listener is skipped; only later batches are dispatched
	private boolean firstBatchSkipped = false;
	public static NetMessageManger getInstance() {
		if (netMessageManger == null) {
			netMessageManger = new NetMessageManger();
		}
		return netMessageManger;
	}

	public NetMessageManger() {
	}

	public void joinNetCourse() {
		// Any join error is dropped. No listener or conversation is set up then, and later sends
		// fail with the tip.
		TIMGroupManager.getInstance().applyJoinGroup("43", "", new TIMCallBack() {

			@Override
			public void onSuccess() {
				addMessageListener();
				// The listener keeps only messages of my classes; a sign-in on the login screen loads none.
				NetSchoolController.getInstance().getClassTypeData();
			}

			@Override
			public void onError(int i, String s) {
			}
		});

	}

	private void addMessageListener() {
		// Joined again at each sign-in (the visitor's first): the listener is added once, or every
		// message would arrive as many times.
		if (netTIMConverstion == null) {
			TIMManager.getInstance().addMessageListener(msgListener);
		}
		// Fetched again on each join, after the null check, so the listener check above sees the
		// earlier value.
		netTIMConverstion = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
				"43");

	}

	/**
	 * Needs a successful joinNetCourse first. Until then netTIMConverstion is null, and the call
	 * sends nothing and shows the failure tip because the exception is caught.
	 */
	public void sendNetMsg(final int classId, final int type,int position,final String str) {
		try {
			TIMMessage message = new TIMMessage();
			TIMTextElem elem = new TIMTextElem();
			// msgListener reads these same keys. For example, classId 5, type 2, position 3 and
			// "hi" give {"Classid":5,"type":2,"position":3,"Content":"hi","userinfo":…}.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Classid",classId);
			jsonObject.put("type",type);
			jsonObject.put("position",position);
			jsonObject.put("Content",str);
			jsonObject.put("userinfo",DataManager.getInstance().userInfoVo.userToJson());
			elem.setText(jsonObject.toString());
			message.addElement(elem);
			// The result is only shown as a tip. Nothing is retried or returned to the caller.
			netTIMConverstion.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {
					TipsUtils.getInstance().showTips("班型发送消息成功！");
				}

				@Override
				public void onError(int i, String s) {
					TipsUtils.getInstance().showTips("班型发送消息失败！");
				}
			});
		}catch (Exception ex){
			TipsUtils.getInstance().showTips("班型发送消息失败！");
		}

	}

	public TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			if (firstBatchSkipped){
				for (TIMMessage msg : list) {
					long elementCount = msg.getElementCount();
					for (int i = 0; i < elementCount; i++) {
						TIMElem elem = msg.getElement(i);
						TIMElemType elemType = elem.getType();
						// Only text elements are parsed. Other element types in the same message
						// are passed over.
						if (elemType == TIMElemType.Text) {
							TIMTextElem content = (TIMTextElem) elem;
							try {
								JSONObject jsonObject = new JSONObject(content.getText());
								// Text without Classid is ignored. If any other key is missing or
								// malformed, the catch below drops just that element.
								if (jsonObject.has("Classid")){
									int _classId = jsonObject.getInt("Classid");
									int _type = jsonObject.getInt("type");
									int _position = jsonObject.getInt("position");
									String _content = jsonObject.getString("Content");
									String userInfoStr = jsonObject.getString("userinfo");
									JSONObject userInfoJson = new JSONObject(userInfoStr);
									// Linear scan of the class list. An empty list dispatches
									// nothing, and an id listed twice is dispatched twice.
									int size = DataManager.getInstance().getClassTypeList().size();
									for (int j = 0;j < size;j++) {
										int classid = DataManager.getInstance().getClassTypeList().get(j).Id;
										if (_classId == classid){
											if (netChatHandler != null){
												ChatTipsVo vo = new ChatTipsVo();
												vo.classId = _classId;
												RrmsDbManager.getInstance().saveChatTips(vo);
												Message message = new Message();
												message.what = NetSchoolFragment.CHAT_TIP_VISIABLE;
												message.arg1 = _classId;
												netChatHandler.sendMessage(message);
											}
											if (netMsgHandler != null){
												// Only pages 1 and 2 forward content. Any other
												// value sends nothing to netMsgHandler.
												switch (Global.curChatPage){
													case 1:
														JSONObject jsonObject1 = new JSONObject();
														jsonObject1.put("Classid",_classId);
														jsonObject1.put("Content",_content);
														jsonObject1.put("userinfo",userInfoJson);
														// Type 1 is a plain message and type 2 a reply that
														// also carries position. Other types send nothing.
														switch (_type){
															case 1:
																Message message = new Message();
																message.what = PopupChatUp.TYPE_UPDATE_MESSAGE;
																message.obj = jsonObject1;
																netMsgHandler.sendMessage(message);
																break;
															case 2:
																Message message2 = new Message();
																message2.what = PopupChatUp.TYPE_UPDATE_REPLY;
																jsonObject1.put("position",_position);
																message2.obj = jsonObject1;
																netMsgHandler.sendMessage(message2);
																break;
														}

														break;
													case 2:
														JSONObject jsonObject2 = new JSONObject();
														jsonObject2.put("Classid",_classId);
														jsonObject2.put("Content",_content);
														jsonObject2.put("userinfo",userInfoJson);
														switch (_type){
															case 1:
																Message message = new Message();
																message.what = ChatActivity.TYPE_UPDATE_MESSAGE;
																message.obj = jsonObject2;
																netMsgHandler.sendMessage(message);
																break;
															case 2:
																Message message2 = new Message();
																message2.what = ChatActivity.TYPE_UPDATE_REPLY;
																jsonObject2.put("position",_position);
																message2.obj = jsonObject2;
																netMsgHandler.sendMessage(message2);
																break;
														}

														break;
												}

											}
										}
									}
								}

							}catch (Exception ex){
							}
						}
					}
				}
			}
			// Set after the check, so only the very first batch is lost, including a batch that
			// arrives after a rejoin.
			firstBatchSkipped = true;
			return false;
		}
	};
}
