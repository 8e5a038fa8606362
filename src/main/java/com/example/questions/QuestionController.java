/*
 * Fetches question lists and advert entries over HTTP through ConnectionManager, hands each JSON
 * reply to DataManager, then posts Messages so the screens that set the public Handler fields
 * redraw. Each request passes this controller and the name of its reply method as a string, and
 * that reply method takes the response object. Every reply checks "code" for 200, then parses
 * "body", which is itself a JSON string. A numeric parse action picks the list DataManager fills.
 * Most lists page 10 at a time with an offset of page times 10, and push requests queue their
 * action in typeList until their reply arrives.
 */
package com.example.questions;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.QuestAdvertVo;
import com.example.questions.student.AboutMeFragment;
import com.example.questions.student.EssenceFragment;
import com.example.questions.teacher.NoActionFragment;
import com.example.questions.teacher.PartFragment;
import com.example.services.https.ConnectionManager;
import com.example.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问
 * 
 */
public class QuestionController {

	/**
	 * Created on the first getInstance call and then shared, so the handler fields, typeList and
	 * curPage are common to every caller.
	 */
	private static QuestionController instance;

	/**
	 * Equals the name of the reply method reqQuestionReturn, so it must change if that method is
	 * renamed.
	 */
	public static final String method_reqQuestionReturn = "reqQuestionReturn";

	/**
	 * Each handler stays null until its screen assigns it. Several reply methods below send to
	 * their handler without a null check, so that screen must set it before the request goes out.
	 */
	public Handler questionHandler;// 问题
	public Handler myQuestionHandler;// 我的问题
	public Handler questionCollectHandler;// 我收藏的问题
	public Handler questionNoActionHandler;// 未抢答版问题 
	public Handler questionEssenceHandler;// 精华版 
	public Handler questionAboutmeHandler;// 与我相关 
	public Handler questionPartHandler;// 参与我的 
	public Handler questionAllHandler;// 全部问题 
	public Handler questionSimpleHandler;// 简单问题 
	/**
	 * Holds one parse action per push request still waiting for a reply. It grows in pushQuestion
	 * and pushPointQuestion and shrinks at the front in pushQuestionReturn.
	 */
	private List<Integer> typeList = new ArrayList<Integer>();
	/**
	 * Counts successful essence pages; refreshEssence takes its page number from the caller
	 * instead.
	 */
	private int curPage;

	public static QuestionController getInstance() {
		if (instance == null) {
			instance = new QuestionController();
		}
		return instance;
	}
	public void getQuestAdvert(){
		// The percent-encoded query asks for classid:20 and the fields Maintitle, Subtitle, Cover,
		// Url and Typename, sorted by sortid ascending, with at most 5 entries.
		ConnectionManager.getInstance().send("v1", "adverts",
				"?query=classid%3A20&fields=Maintitle%2CSubtitle%2CCover%2CUrl%2CTypename&sortby=sortid&order=asc&limit=5", null, "GET", "reqQuestAdvertReturn",
				this);
	}
	public void reqQuestAdvertReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// Both body and AdvertInfo arrive as strings holding JSON, so each is parsed again
				// before use.
				JSONObject jsonObj = new JSONObject(jsResponse.getString("body"));
				JSONArray arr = new JSONArray(jsonObj.getString("AdvertInfo"));
				int length=arr.length();
				for (int i = 0; i < length; i++) {
					QuestAdvertVo advertVo = GsonUtil.json2Bean(arr.get(i).toString(), QuestAdvertVo.class);
		        	// Null or empty Typename falls back to the "推荐" label. The entries are
		        	// appended without clearing the list first, so each call adds up to five after
		        	// any already there.
		        	if(TextUtils.isEmpty(advertVo.Typename)){
		        		advertVo.Typename="推荐";
		        	}
					DataManager.getInstance().getQuestAdvertList().add(advertVo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void initQuestion() {
		// Sends questionid=0 with Global.curQuestPage as the offset. The reply resets that page to
		// 1.
		ConnectionManager.getInstance().send("v1", "questions",
				"?questionid=0&limit=10&offset=" + Global.curQuestPage, null, "GET", "reqQuestionReturn",
				this);
	}

	public void reqQuestionReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// Resetting to 1 makes the next loadMoreQuestion ask for offset 1*10 = 10, the
				// second block of 10.
				Global.curQuestPage = 1;
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(1,
						body.getString("data"));
				Message msg = new Message();
				msg.what = QuestionAllFragment.MSG_UPDATA_QUESTIONLISTANDADVERT;
				if(this.questionAllHandler!=null){
					this.questionAllHandler.sendMessage(msg);
				}
				Message msg2 = new Message();
				msg2.what = QuestionFragment.MSG_UPDATATIPSNUM;
				if(this.questionHandler!=null){
					this.questionHandler.sendMessage(msg2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 全部版刷新
	 */
	public void refreshQuestion(int qid) {
		ConnectionManager.getInstance().send("v1", "questions",
				"?questionid=" +qid + "&limit=10&offset=0", null, "GET", "getRefreshQuestionReturn",
				this);
	}

	/**
	 * A 200 reply is parsed with action 5, and any other code sends MSG_CLOSELOADING. A
	 * JSONException sends nothing. Both branches need questionAllHandler set.
	 */
	public void getRefreshQuestionReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {

				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(5,
						body.getString("data"));
				Message msg = new Message();
				msg.what = QuestionAllFragment.MSG_UPDATA_QUESTIONLIST;
				this.questionAllHandler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what =QuestionAllFragment.MSG_CLOSELOADING;
				this.questionAllHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 全部版加载更多
	 */
	public void loadMoreQuestion(int qid) {
		// The offset is the page count times 10. After initQuestion's reply the page is 1, so the
		// offset is 10; after one more successful load it is 20.
		ConnectionManager.getInstance().send("v1", "questions",
				"?questionid=" + qid +"&limit=10&offset=" +( Global.curQuestPage*10), null, "GET", "getLoadMoreQuestion",
						this);
	}

	public void getLoadMoreQuestion(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// The page advances only on code 200, so a failed load asks again for the same
				// offset.
				++Global.curQuestPage;
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(4,
						body.getString("data"));
				 Message msg2=new Message();
				 msg2.what=QuestionAllFragment.MSG_UPDATA_QUESTIONLISTANDADVERT;
				 this.questionAllHandler.sendMessage(msg2);
			}else{
				Message msg = new Message();
				msg.what =QuestionAllFragment.MSG_CLOSELOADING;
				this.questionAllHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 推送到列表 
	 * @param type the parse action that takes the question in where it is missing: 1 for the
	 *             user's new question, 5 after a comment, reply, grade or like (both the feed)
	 * @param questionid
	 */
	public void pushQuestion(int type,int questionid){
		// The action is queued before sending, so it is in the list when the matching reply
		// removes it.
		typeList.add(type);
		ConnectionManager.getInstance().send("v1", "questions/mulit",
				"?questions=" + String.valueOf(questionid), null, "GET", "pushQuestionReturn",
				this);
	}
	/**
	 * 推送点查询到列表
	 * @param type
	 * @param questionid
	 */
	public void pushPointQuestion(int type,int questionid){
		// Same flow as pushQuestion, but through the alldata endpoint. Replies for both kinds
		// share pushQuestionReturn and so share one queue.
		typeList.add(type);
		ConnectionManager.getInstance().send("v1", "questions/alldata/mulit",
				"?questions=" + String.valueOf(questionid), null, "GET", "pushQuestionReturn",
				this);
	}
	public void pushQuestionReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		// Types come off the front of the list, so replies take the types in the order the
		// pushes were sent, and every reply removes its type whatever its code.
		int type=typeList.remove(0).intValue();
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				// Parses with the action queued by the push whose reply this is, taken from the
				// front of the list.
				DataManager.getInstance().parseQuestion(type,
						body.getString("data"));
				Message msg = new Message();
				msg.what = QuestionAllFragment.MSG_UPDATA_QUESTIONLIST;
				// Only the handlers that are set are notified. questionSimpleHandler gets what=3,
				// and every other handler gets what=1; for the paged lists arg1 1 marks it a redraw,
				// not a page that arrived.
				if(this.questionAllHandler!=null){
					this.questionAllHandler.sendMessage(msg);
				}
				if(this.myQuestionHandler!=null){
					Message msg1 = new Message();
					msg1.what = MyQuestionActivity.MSG_UPDATALISEVIEW;
					msg1.arg1 = 1;
					this.myQuestionHandler.sendMessage(msg1);
				}
				if(this.questionCollectHandler!=null){
					Message msg1 = new Message();
					msg1.what = QuestionCollectActivity.MSG_UPDATAQUESTION;
					msg1.arg1 = 1;
					this.questionCollectHandler.sendMessage(msg1);
				}
				
				if(this.questionSimpleHandler!=null){
					Message msg1 = new Message();
					msg1.what = SimpleQuestionActivity.MSG_UPDATAINFO;
					this.questionSimpleHandler.sendMessage(msg1);
				}
				if(this.questionNoActionHandler!=null){
					Message msg1 = new Message();
					msg1.what = NoActionFragment.MSG_UPDATALISEVIEW;
					this.questionNoActionHandler.sendMessage(msg1);
				}
				if(this.questionAboutmeHandler!=null){
					Message msg1 = new Message();
					msg1.what = AboutMeFragment.MSG_UPDATALISEVIEW;
					msg1.arg1 = 1;
					this.questionAboutmeHandler.sendMessage(msg1);
				}
				if(this.questionPartHandler!=null){
					Message msg1 = new Message();
					msg1.what = PartFragment.MSG_UPDATALISEVIEW;
					msg1.arg1 = 1;
					this.questionPartHandler.sendMessage(msg1);
				}
				if(this.questionEssenceHandler!=null){
					Message msg1 = new Message();
					msg1.what = EssenceFragment.MSG_UPDATALISEVIEW;
					msg1.arg1 = 1;
					this.questionEssenceHandler.sendMessage(msg1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 刷新多道问题
	 * @param qid
	 */
	public void refreshNoActionQuestion(List<Integer> qid){
		// Joins the ids with commas and no trailing comma, for example [3, 7, 9] becomes "3,7,9".
		// An empty list sends "questions=" with no ids.
		StringBuffer qidBuilder=new StringBuffer();
		int idCount=qid.size();
		for (int i = 0; i < idCount; i++) {
			qidBuilder.append(qid.get(i));
			if((i+1)<idCount){
				qidBuilder.append(",");
			}
		}
		ConnectionManager.getInstance().send("v1", "questions/mulit",
				"?questions=" + qidBuilder.toString(), null, "GET", "loadMoreNoActionQuestion",
				this);
	}
	
	/**
	 * Parses with action 6 and notifies questionNoActionHandler, which must be set.
	 */
	public void loadMoreNoActionQuestion(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(6,
						body.getString("data"));
				Message msg = new Message();
				msg.what = NoActionFragment.MSG_UPDATALISEVIEW;
				this.questionNoActionHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 精华版数据请求 
	 * @param num
	 */
	public void refreshEssence(int num){
		// num is a zero-based page from the caller. Page 2 gives offset 20.
		ConnectionManager.getInstance().send("v1", "questions/top",
				"?limit=10&offset=" + (num *10), null, "GET", "getQuestionEssenReturn",
				this);
	}
	public void getQuestionEssenReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// Advances only on code 200, before the body is parsed.
				++curPage;
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(9,
						body.getString("data"));
				Message msg2=new Message();
				msg2.what=EssenceFragment.MSG_UPDATALISEVIEW;
				this.questionEssenceHandler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 与我相关数据
	 */
	public void getQuestionAboutme(int num){
		// Uses the same endpoint and query as getQuestionPart. The two differ only in reply
		// method, parse action (7 here, 8 there) and the handler told.
		ConnectionManager.getInstance().send("v1", "questions/aboutme",
				"?token=" + Global.token + "&limit=10&offset=" + (num *10), null, "GET", "getQuestionAboutmeReturn",
					this);
	}
	public void getQuestionAboutmeReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(7,
						body.getString("data"));
				Message msg2=new Message();
				msg2.what=AboutMeFragment.MSG_UPDATALISEVIEW;
				this.questionAboutmeHandler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 参与的数据
	 */
	public void getQuestionPart(int num ){
		ConnectionManager.getInstance().send("v1", "questions/aboutme",
				"?token=" + Global.token + "&limit=10&offset=" + (num *10), null, "GET", "getQuestionPartReturn",
					this);
	}
	public void getQuestionPartReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(8,
						body.getString("data"));
				Message msg2=new Message();
				msg2.what=PartFragment.MSG_UPDATALISEVIEW;
				this.questionPartHandler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 我收藏的问题
	 */
	public void getQuestionCollect(int num,String uid){
		// The query asks for Uid:<uid> and Type:1, sorted by Time descending, 10 per page at
		// offset num*10.
		ConnectionManager.getInstance().send("v1", "users/collect",
				"?query=Uid%3A" + uid + "%2CType%3A1&sortby=Time&order=desc&limit=10&offset=" + (num *10), null, "GET", "getQuestionCollectReturn",
					this);
	}
	public void getQuestionCollectReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				// The collect reply keeps its list under "CollectRecord", not "data" as the other
				// lists do.
				DataManager.getInstance().parseQuestion(3,
						body.getString("CollectRecord"));
				Message msg2=new Message();
				msg2.what=QuestionCollectActivity.MSG_UPDATAQUESTION;
				this.questionCollectHandler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 我的问题
	 * @param num
	 * @param uid
	 */
	public void getMyQuestion(int num,String uid){
		// Asks questions/mine for the given uid, 10 per page. The reply parses with action 2 and
		// notifies myQuestionHandler.
		ConnectionManager.getInstance().send("v1", "questions/mine",
				"?uid="+uid+"&limit=10&offset=" + (num *10), null, "GET", "getMyQuestionReturn",
					this);
	}
	public void getMyQuestionReturn(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				DataManager.getInstance().parseQuestion(2,
						body.getString("data"));
				Message msg2=new Message();
				msg2.what=MyQuestionActivity.MSG_UPDATALISEVIEW;
				this.myQuestionHandler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The request overload takes an int id. The reply method has the same name but takes the
	 * response Object, and the two differ only by parameter type.
	 */
	public void getSimpleQuestion(int qid){
		ConnectionManager.getInstance().send("v1", "questions/alldata/mulit",
				"?questions=" + qid , null, "GET", "getSimpleQuestion", this);
	}
	public void getSimpleQuestion(Object object) {
		JSONObject jsResponse = (JSONObject) object;
		try {
			int code = jsResponse.getInt("code");
			if (code == 200) {
				// body
				JSONObject body = new JSONObject(jsResponse.getString("body"));
				// Parses the single question with action 11. questionSimpleHandler must be set,
				// because it is used without a null check.
				DataManager.getInstance().parseQuestion(11,
						body.getString("data"));
				Message msg2=new Message();
				msg2.what=SimpleQuestionActivity.MSG_UPDATAQUESTION;
				this.questionSimpleHandler.sendMessage(msg2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
