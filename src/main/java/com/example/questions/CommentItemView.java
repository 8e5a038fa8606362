/*
 * Shows one comment or one reply as a line of styled text inside a given LinearLayout, and turns
 * taps on it into actions. initView inflates the row once and adds it to the layout, and one of
 * the two initData overloads then fills it for a comment (viewType 0) or a reply (viewType 1).
 * onClick opens the user page, the full question, the picture viewer or the shared InputView, and
 * it points the InputView's sendHandler at this object's handler. Sending a reply runs handler,
 * then an optional picture upload, then sendMsg, then sendReplyReturn. A long press by a role-1
 * author opens a delete action, and its result removes the row and its entry from questionVo.
 */
package com.example.questions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.InputView;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.IMMsgFactory;
import com.example.model.UserInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.CommentInfoVo;
import com.example.model.question.ReplyInfoVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOss;
import com.example.services.socket.ServiceManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.FaceConversionUtil;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemView implements View.OnClickListener,IupLoadResult,View.OnLongClickListener{

	/**
	 * Set only by the comment overload of initData; viewType decides whether this or replyVo is
	 * read.
	 */
	private CommentInfoVo commentVo;
	private ReplyInfoVo replyVo;
	private CustomFont txtContent;
	private ImageView imgComment;
	/**
	 * 0 means commentVo describes the row, 1 means replyVo does; every later method branches on
	 * it.
	 */
	private int viewType;
	private View view;
	private LinearLayout layoutBox;
	/**
	 * Shared input box set by the owner; onClick shows it only when it is non-null, while
	 * sendReplyMsg, sendMsg and sendReplyReturn read it directly.
	 */
	public InputView inputView;
	/**
	 * Read for the full-question check, the input keyString and both delete paths.
	 */
	public BaseQuestionVo questionVo;
	private Context _context;
	/**
	 * Time of the last accepted tap; onClick ignores any tap within 1000 ms of it.
	 */
	private long clickOldTime;
	/**
	 * Question id of the reply being sent, stored by sendMsg so that sendReplyReturn can push and
	 * announce it.
	 */
	private int curQid;
	private RelativeLayout layoutCommentBox;
	private QuestionDeleteActionView deleteView; 
	/**
	 * Set when the row is taken out of layoutBox, so that removeView detaches it at most once.
	 */
	public boolean isFull;
	
	/**
	 * Inflates only while view is null, so a reused instance keeps its child views and is only
	 * added again; Android's addView throws if the view still has a parent.
	 */
	public void initView(Context context,LinearLayout layout){ 
		_context = context; 
		layoutBox = layout; 
		if(view == null){
			view = View.inflate(context, R.layout.layout_comment_item, null); 
			layoutCommentBox = (RelativeLayout)view.findViewById(R.id.layout_commentBox); 
			txtContent = (CustomFont)view.findViewById(R.id.txt_comment);
			imgComment = (ImageView)view.findViewById(R.id.img_comment); 
		}   
		layout.addView(view); 
	}
	
	/**
	 * Builds "nickname : content". The nickname range [0, Nickname.length()) gets a Clickable that
	 * carries the author's Uid, and nothing is drawn when DataManager has no user for
	 * commentVo.Uid.
	 */
	public void initData(Context context,CommentInfoVo commentInfoVo){   
        _context = context; 
		viewType = 0;
		commentVo = commentInfoVo;  
		UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(commentVo.Uid);
		if(userVo != null){  
			SpannableString spanStr = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role,userVo.Userlevel);
			int end = userVo.Nickname.length(); 
			spanStr.setSpan(new Clickable(this,userVo.Uid), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
			txtContent.setText(spanStr);    
      
			if(!TextUtils.isEmpty(commentInfoVo.Content)){
				// The text is " : " + Content, so [2, length+3) colours everything from the space
				// after the colon; for Content "hi", " : hi" gets the range [2,5), which is " hi".
				int start = 2;
				end = commentInfoVo.Content.length() + 3; 
				SpannableString spanContent = FaceConversionUtil.getExpressionString(context, " : " + commentInfoVo.Content);
				spanContent.setSpan(new  ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtContent.append(spanContent); 				 
			}         
			// Long-press delete is wired only for a role-1 user reading their own comment, and the
			// tag carries the comment Id; the else branch clears the listeners, because a reused
			// row may still hold them.
			if(Global.Role == 1 && DataManager.getInstance().userInfoVo != null && userVo.Uid.equals(DataManager.getInstance().userInfoVo.Uid)){
				txtContent.setLongClickable(true);
				txtContent.setOnLongClickListener(this);   
				txtContent.setTag(commentInfoVo.Id); 
				layoutCommentBox.setLongClickable(true);
				layoutCommentBox.setOnLongClickListener(this);
				layoutCommentBox.setTag(commentInfoVo.Id);
			}else{
				txtContent.setLongClickable(false);
				txtContent.setOnLongClickListener(null); 
				layoutCommentBox.setLongClickable(false);
				layoutCommentBox.setOnLongClickListener(null);
			}    
			// Clears the old bitmap first, so a reused row does not show the previous picture
			// while the new one downloads.
			imgComment.setImageBitmap(null); 
			if(!TextUtils.isEmpty(commentInfoVo.Picture)){ 
				imgComment.setVisibility(View.VISIBLE);
				BitmapUtil.downloadImage(imgComment, commentInfoVo.Picture,1);  
				imgComment.setOnClickListener(this);
			}else{
				imgComment.setVisibility(View.GONE);
			}			 
			// LinkMovementMethod is what delivers taps on the ClickableSpans to Clickable.onClick.
			txtContent.setMovementMethod(LinkMovementMethod.getInstance());    
			txtContent.setLinksClickable(true); 
			txtContent.setOnClickListener(this); 
			layoutCommentBox.setOnClickListener(this); 
			imgComment.setOnClickListener(this); 
		}
	}
	
	/**
	 * Builds "author 回复 target : content" with both names clickable, and draws nothing unless both
	 * users are known; _context here is the one set by initView.
	 */
	public void initData(Context context,ReplyInfoVo replyInfoVo){ 
		viewType = 1;
		replyVo = replyInfoVo;
		UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(replyInfoVo.Uid);
		UserInfoVo replyUserVo = DataManager.getInstance().getUserInfoByUid(replyInfoVo.Auid);
		if(userVo != null && replyUserVo != null){ 
			SpannableString spanStr = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role,userVo.Userlevel);
			int start = 0;
			int end = userVo.Nickname.length(); 
			spanStr.setSpan(new Clickable(this,userVo.Uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = 0;
			// " 回复 " is four characters, so [0,4) colours all of it.
			end = 4;
			SpannableString spanStr1 = FaceConversionUtil.getExpressionString(context, " 回复 ");
			spanStr1.setSpan(new  ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			start = 0;
			end = replyUserVo.Nickname.length(); 
			SpannableString spanStr2 = FaceConversionUtil.getVips(context, replyUserVo.Nickname, replyUserVo.Role,replyUserVo.Userlevel);
			spanStr2.setSpan(new Clickable(this,replyUserVo.Uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			txtContent.setText(spanStr);
			txtContent.append(spanStr1);
			txtContent.append(spanStr2); 
			if(!TextUtils.isEmpty(replyInfoVo.Content)){
				start = 2;
				end = replyInfoVo.Content.length() + 3; 
				SpannableString spanContent = FaceConversionUtil.getExpressionString(context, " : " + replyInfoVo.Content);
				spanContent.setSpan(new  ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtContent.append(spanContent);
			}
			imgComment.setImageBitmap(null); 
			if(!TextUtils.isEmpty(replyInfoVo.Picture)){
				imgComment.setVisibility(View.VISIBLE);
				BitmapUtil.downloadImage(imgComment, replyInfoVo.Picture,1);  
				imgComment.setOnClickListener(this);
			}else{
				imgComment.setVisibility(View.GONE);
			}
			  
			// Deletion is tied to the reply's own author (Uid), not to the user it answers (Auid).
			if(Global.Role == 1 && DataManager.getInstance().userInfoVo != null && replyInfoVo.Uid.equals(DataManager.getInstance().userInfoVo.Uid)){
				txtContent.setLongClickable(true);
				txtContent.setOnLongClickListener(this);  
				txtContent.setTag(replyInfoVo.Id); 
				layoutCommentBox.setLongClickable(true);
				layoutCommentBox.setOnLongClickListener(this);
				layoutCommentBox.setTag(replyInfoVo.Id);
			}else{
				txtContent.setLongClickable(false);
				txtContent.setOnLongClickListener(null); 
				layoutCommentBox.setLongClickable(false);
				layoutCommentBox.setOnLongClickListener(null);
			}        
			txtContent.setMovementMethod(LinkMovementMethod.getInstance());   
			txtContent.setLinksClickable(true); 
			txtContent.setOnClickListener(this); 
			layoutCommentBox.setOnClickListener(this);
			imgComment.setOnClickListener(this); 
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on a nickname arrives twice (its span, then the line's own click): the first of
		// the taps within a second is taken.
		if(System.currentTimeMillis() - clickOldTime > 1000){
			clickOldTime = System.currentTimeMillis(); 
			// For line taps the checks run in order: login, then span tap to user page, then a
			// long thread to full question, and otherwise the reply input.
			switch (v.getId()) {
			case R.id.txt_comment:  
			case R.id.layout_commentBox: 

				if(!Global.isLogin){
					openLogin();
					return;
				}
				
				// The tag holds a Clickable only while a span tap is being delivered; the Id set
				// for long press is not a Clickable and falls through.
				if(v.getTag() != null && v.getTag() instanceof Clickable){
					Clickable tmpClick = (Clickable)v.getTag();
					openUserInfo(tmpClick.uid); 
					return;
				} 
				// More than five replies (for example six) open the whole question instead of
				// replying inline.
				if(questionVo !=null && commentVo !=null && commentVo.replyList.size() > 5 ){
					openSimpleQuestion(questionVo);
					return;
				}
				if(inputView != null){
					// Makes the InputView's send button post to this row's handler, so the reply
					// is sent for this comment.
					inputView.sendHandler = handler;
					String draft;
					String hint;
					if(viewType == 0){ 
						// The draft key is "reply" + comment id; replies use their Commentid, so
						// every reply in a thread shares the draft of its comment, while the hint
						// names the tapped item's author.
						draft = SharedPreferencesUtils.getString("reply"+commentVo.Id);  
						UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(commentVo.Uid);
						hint = "回复"+userVo.Nickname;
					}else{   
						draft = SharedPreferencesUtils.getString("reply"+replyVo.Commentid);
						UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(replyVo.Uid);
						hint = "回复"+userVo.Nickname;
					}
					
					if(!TextUtils.isEmpty(draft)){
						inputView.setSendContent(draft);
					}else{
						inputView.setHintContent(hint);
					}
					Global.curInputType = Constant.INPUT_TYPE_REPLY;
					inputView.keyString = "question"+questionVo.QuestionInfo.Id; 
					inputView.setVisibility(View.VISIBLE); 
				}   
				break;
			case R.id.img_comment: 
				openBigImage();
				break;
			// The delete view's button, whose listener deleteAction sets to this object.
			case R.id.btn_delComment: 
				if(viewType == 0){
					sendDelComment();
				}else{
					sendDelReply();
				}    
         	   	// Dismissed right after the request is sent; the outcome arrives later in a
         	   	// *Return method.
         	   	deleteView.Dismiss(); 
				break;
			default:
				break;
			}
		}
	} 
	 
	/**
	 * Opens the viewer on a one-item list at position 0; FLAG_ACTIVITY_NEW_TASK lets startActivity
	 * work when _context is not an Activity.
	 */
	private void openBigImage(){ 
		ArrayList<String> list = new ArrayList<>();   
		if(viewType == 0){
			list.add(commentVo.Picture);
		}else{
			list.add(replyVo.Picture);
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_album", list);
		bundle.putInt("position", 0);
		intent.putExtras(bundle);
		intent.setClass(_context, ImagePageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}
	
	/** 打开新界面*/
	private void openSimpleQuestion(BaseQuestionVo questionVo){
		Intent intent = new Intent();  
		Global.simpleQuestionList.add(questionVo);
		intent.setClass(_context, SimpleQuestionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}
	
	/** 登录*/
	private void openLogin(){
		Intent intent = new Intent();
		intent.setClass(_context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}

	/**
	 * Always returns true, which consumes the long press so that no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.txt_comment:   
				if(Global.Role == 1){
					deleteAction(); 
				}  
			break;
		case R.id.layout_commentBox: 
			if(Global.Role == 1){
				deleteAction(); 
			}  
			break;
		default:
			break; 
		}
		return true;
	}
	
	/**
	 * Span that records which user's name was tapped: it sets itself as the view's tag before
	 * calling the listener, so onClick can tell a name tap from a plain line tap.
	 */
	class Clickable extends ClickableSpan {  
        private final View.OnClickListener listener;  
        public String uid; 
        public Clickable(View.OnClickListener _listener,String _uid) {  
            this.listener = _listener; 
            this.uid = _uid;
        }  

        @Override  
        public void onClick(View view) {  
        	view.setTag(this);
            listener.onClick(view);  
            // Cleared once this tap is handled, so that a later tap on the line replies.
            view.post(new Runnable() { public void run() { view.setTag(null); } });
        }  

        /**
         * Left empty so the name keeps the styling from getVips instead of the default link colour
         * and underline.
         */
        @Override  
        public void updateDrawState(TextPaint ds) {  
        }  
    }  
 
	/**
	 * what 1 carries the uploaded picture URL from upLoadResponse; MSG_SENDQUESTIONCOMMNET arrives
	 * from the InputView's send action.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) {
			case 1: 
				sendMsg(msg.obj.toString());
				break;
			case Constant.MSG_SENDQUESTIONCOMMNET:
				sendReplyMsg();
				break;
			default:
				break;
			} 
		}   
	};
	
	/**
	 * Builds a new delete view on every long press and keeps it in deleteView, so onClick can
	 * dismiss it after the delete button is pressed.
	 */
	private void deleteAction(){   
    	deleteView = new QuestionDeleteActionView(_context); 
    	deleteView.btn_delete.setOnClickListener(this);  
	}
 
	/**
	 * With a picture, the upload goes first and sendMsg runs only after upLoadResponse reports
	 * success; with text only, sendMsg("") runs at once; with neither, a tip is shown.
	 */
	private void sendReplyMsg(){
		String content = inputView.getSendContent();
		Bitmap bitmap = inputView.getSendBitmap(); 
		if(!TextUtils.isEmpty(content) || bitmap != null){
			if(bitmap != null){
				byte[] bt = BitmapUtil.BitmapToBytes(bitmap);
				MyOss myOss = new MyOss();      
				myOss.upKey = "reply";  
				myOss.uploadResult = this;
				myOss.uploadType = 4; 
				myOss.url = Constant.getOssUpLoadImageUrl();
				myOss.asyncUpLoad(bt); 
			}else if(!TextUtils.isEmpty(content)) { 
				sendMsg(""); 
			}
		}else{
			TipsUtils.getInstance().showTips(_context.getString(R.string.tips_reply_null));
		}
	}

	/**
	 * Auid is the author of the item being answered, so replying to a reply targets that reply's
	 * author within the same Commentid thread.
	 */
	private void sendMsg(String picurl){ 
		JSONObject param= new JSONObject();  
		try {  
			if(viewType == 0){
				param.put("Auid", commentVo.Uid); 
				param.put("Questionid", commentVo.Questionid); 
				param.put("Commentid", commentVo.Id);
				curQid = commentVo.Questionid;
			}else{
				param.put("Auid", replyVo.Uid); 
				param.put("Questionid", replyVo.Questionid); 
				param.put("Commentid", replyVo.Commentid);
				curQid = replyVo.Questionid;
			} 
			param.put("Picture", picurl);
			String str = inputView.getSendContent();
			if(!TextUtils.isEmpty(str)){
				param.put("Content", str);
			}else{
				param.put("Content", "");
			}
			 
		} catch (JSONException e) { 
			e.printStackTrace();
		} 
		// The response is handed by name to sendReplyReturn on this object.
		ConnectionManager.getInstance().send("v1", "questions/reply", "?token="+Global.token, param, "POST", "sendReplyReturn", this);
	}
	 
	/**
	 * Only code 200 acts: it announces the reply over IM, pushes the question, deletes the draft
	 * under the same key that onClick read, and hides the input.
	 */
	public void sendReplyReturn(Object response){
		JSONObject object = (JSONObject)response; 
		try { 
			int code = object.getInt("code");
			if(code == 200){
				sendIMReply(curQid);  
				QuestionController.getInstance().pushQuestion(5, curQid);  
				String key;
				if(viewType == 0){
					key = "reply"+commentVo.Id; 
				}else{
					key = "reply"+replyVo.Commentid; 
				}
				SharedPreferencesUtils.deleteValue(key); 
				inputView.clear();
				inputView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Sends the text built by IMMsgFactory on the main TIM conversation; both callbacks ignore the
	 * result.
	 */
	private void sendIMReply(int qid){  
		String str = IMMsgFactory.getIMReply(qid);
		TIMMessage msg = new TIMMessage();
    	TIMTextElem elem = new TIMTextElem();
    	elem.setText(str);
    	msg.addElement(elem);  
    	ServiceManager.getInstance().mainTIMConverstion
		.sendMessage(msg, new TIMValueCallBack<TIMMessage>() { 
	        @Override  
	        public void onError(int code, String desc) {
	            //错误码code和错误描述desc，可用于定位请求失败原因  
	        }  

	        @Override  
	        public void onSuccess(TIMMessage msg) {  
	        }
	    });
	}
	 
	/**
	 * Deleting a comment passes its Id in the path and the question id as a query parameter, so
	 * questionVo must be set.
	 */
	private void sendDelComment(){
		ConnectionManager.getInstance().send("v1", "questions/comment", commentVo.Id + "?token="+Global.token+"&questionid="+questionVo.QuestionInfo.Id, null, "DELETE", "sendDelCommentReturn", this);
	}
	 
	/**
	 * A reply is deleted through the same path with its Id, plus commentid so that its parent
	 * thread is named.
	 */
	private void sendDelReply(){
		ConnectionManager.getInstance().send("v1", "questions/comment", replyVo.Id + "?token="+Global.token+"&questionid="+questionVo.QuestionInfo.Id+"&commentid="+replyVo.Commentid, null, "DELETE", "sendDelReplyReturn", this);
	}
	
	/**
	 * On success, detaches the row and removes the first comment in questionVo.CommentList with
	 * the same Id.
	 */
	public void sendDelCommentReturn(Object response){
		JSONObject object = (JSONObject)response; 
		try { 
			int code = object.getInt("code");
			if(code == 200){
				removeView();
				for(int i = 0;i < questionVo.CommentList.size();i++){
					if(questionVo.CommentList.get(i).Id == commentVo.Id){
						questionVo.CommentList.remove(i);
						return;
					}
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the parent comment by Commentid, then removes the first reply with the same Id, and
	 * stops after the parent is found whether or not the reply was there.
	 */
	public void sendDelReplyReturn(Object response){
		JSONObject object = (JSONObject)response; 
		try { 
			int code = object.getInt("code"); 
			if(code == 200){
				removeView(); 
				for(int i = 0;i < questionVo.CommentList.size();i++){
					if(questionVo.CommentList.get(i).Id == replyVo.Commentid){
						List<ReplyInfoVo> list = questionVo.CommentList.get(i).replyList;
						for(int j = 0;j < list.size();j++){
							if(list.get(j).Id == replyVo.Id){
								list.remove(j); 
								return;
							}
						}
						return;
					}
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}     
	}
	
	/**
	 * When the last child goes, layoutBox is hidden so that an empty box takes no space.
	 */
	private void removeView(){
		if(view != null && !isFull){
			isFull = true;
			layoutBox.removeView(view);
			if(layoutBox.getChildCount() == 0){
				layoutBox.setVisibility(View.GONE);
			}
		}
	}
	 
	/** 打开他人信息*/
	private void openUserInfo(String uid){
		Intent intent = new Intent();
		intent.putExtra("uid", uid); 
    	intent.setClass(_context, UserInfoActivity.class); 
    	_context.startActivity(intent);
	} 
	
	/**
	 * Only result 0 goes on: fileName becomes msg.obj, so sendMsg receives it as the picture URL
	 * and runs on the handler's thread.
	 */
	@Override
	public void upLoadResponse(int result, int type, String name,
			String fileName) {
		if(result == 0){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = fileName;
			handler.sendMessage(msg);
		}
	}
	 
}
