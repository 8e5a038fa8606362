/*
 * Builds and drives one row of a question's comment thread, either a top-level comment or a reply
 * under one. initView() inflates the matching layout into a parent LinearLayout, and the matching
 * initData() overload fills it and records viewType. That field later decides whether commentVo or
 * replyVo supplies the ids for drafts, the reply request, image viewing and list cleanup. Tapping
 * the content opens the shared InputView with a saved draft or a hint and points its sendHandler
 * at this row. Sending either uploads a picked bitmap first, whose result comes back through the
 * handler into sendMsg, or posts the text at once. A successful reply clears the draft, hides the
 * input and sends an IM notice; a successful delete removes the row and the matching entry from
 * questionVo.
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
import com.example.utils.TimeUtils;
import com.example.utils.TipsUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCommentItemView implements View.OnClickListener,IupLoadResult{
    /**
     * Set by removeView so the row is detached from its parent at most once.
     */
    public boolean isFull;
    private Context _context;
    private RelativeLayout layoutHead;
    private RoundHead imgHead;
    private CustomFont txtUserType;
    private CustomFont txtName;
    private CustomFont txtTime;
    private LinearLayout layoutBox;
    private CustomFont txtContent;
    private ImageView imgComment;
    public LinearLayout layoutReplayBox;
    private CommentInfoVo commentVo;
    private ReplyInfoVo replyVo;
    private int viewType;//view的类型 0:评论 1:评论回复
    private View view;
    /**
     * Time in milliseconds of the last profile opened from this row, used to ignore repeat taps.
     */
    private long clickTime;

    private RelativeLayout commentBox;
    /**
     * Assigned by the caller; while it is null, content taps open no input.
     */
    public InputView inputView;
    public BaseQuestionVo questionVo;

    /**
     * Type 0 binds every field through assignViews, and only the comment overload of initData fits
     * it. Any other type binds just txtContent, imgComment and commentBox, so it must be followed
     * by the reply overload, which needs commentBox and leaves the header fields null.
     */
    public void initView(Context context,LinearLayout layout ,int type) {
        _context = context;
        view = null;
        if (type == 0) {
            view = View.inflate(context, R.layout.layout_comment_simple, null);

            assignViews(view);
            layoutReplayBox.setVisibility(View.GONE);
            imgComment.setVisibility(View.GONE);
        } else {
            view = View.inflate(context, R.layout.layout_comment_item, null);
            txtContent = (CustomFont) view.findViewById(R.id.txt_comment);
            imgComment = (ImageView) view.findViewById(R.id.img_comment);
            commentBox = (RelativeLayout) view.findViewById(R.id.layout_commentBox);

            // The parent is made visible again here because removeView hides it once its last
            // child is gone.
            layout.setVisibility(View.VISIBLE);
        }

        layout.addView(view);
    }

    private void assignViews(View view) {
        layoutHead = (RelativeLayout) view.findViewById(R.id.layout_head);
        imgHead = (RoundHead) view.findViewById(R.id.img_head);
        txtUserType = (CustomFont) view.findViewById(R.id.txt_userType);
        txtName = (CustomFont) view.findViewById(R.id.txt_name);
        txtTime = (CustomFont) view.findViewById(R.id.txt_time);
        layoutBox = (LinearLayout) view.findViewById(R.id.layout_box);
        txtContent = (CustomFont) view.findViewById(R.id.txt_content);
        imgComment = (ImageView) view.findViewById(R.id.img_comment);
        layoutReplayBox = (LinearLayout) view.findViewById(R.id.layout_replayBox);
    }

    /**
     * Requires a view built by initView with type 0, because it uses the header, time and box
     * views that only assignViews binds.
     */
    public void initData(Context context, CommentInfoVo commentInfoVo) {
        viewType = 0;
        _context = context;
        commentVo = commentInfoVo;

        String time = TimeUtils.getDiffTime(commentInfoVo.Time);
        txtTime.setText(time);

        UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(commentInfoVo.Uid);
        if (!TextUtils.isEmpty(userVo.Avatar)) {
            UserInfoUtils.updateUserHead(imgHead, userVo.Avatar);
            // The badge text turns white only when an avatar is present; otherwise it keeps its
            // inflated colour.
            txtUserType.setTextColor(Color.parseColor("#ffffff"));
        } else {
            imgHead.setImageResource(R.mipmap.head);
        }
        // Role 1 shows the teacher badge "师", 2 the student badge "学", and 3 or 4 "官" on the
        // teacher background; any other role leaves the badge as inflated.
        if (userVo.Role == 1) {
            txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
            txtUserType.setText("师");
        } else if (userVo.Role == 2) {
            txtUserType.setBackgroundResource(R.drawable.round_identity_student);
            txtUserType.setText("学");
        }else if(userVo.Role == 4 || userVo.Role == 3){
            txtUserType.setBackgroundResource(R.drawable.round_identity_teacher);
            txtUserType.setText("官");
        }

        SpannableString spanStr = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
        int start = 0;
        int end = userVo.Nickname.length();
        txtName.setText(spanStr);
        txtName.setOnClickListener(this);

        if (!TextUtils.isEmpty(commentInfoVo.Content)) {
            start = 0;
            end = commentInfoVo.Content.length();
            SpannableString spanContent = FaceConversionUtil.getExpressionString(context, commentInfoVo.Content);
            // The dark colour spans the raw content length; for "hi" that is indices 0..2.
            spanContent.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtContent.setText(spanContent);

            txtContent.setVisibility(View.VISIBLE);
        } else {
            txtContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(commentInfoVo.Picture)) {
            imgComment.setVisibility(View.VISIBLE);
            BitmapUtil.downloadImage(imgComment, commentInfoVo.Picture, 1);
        } else {
            imgComment.setImageResource(-1);
            imgComment.setVisibility(View.GONE);
        }

        layoutHead.setOnClickListener(this);
        txtContent.setOnClickListener(this);
        imgComment.setOnClickListener(this);
        layoutBox.setOnClickListener(this);
    }

    /**
     * Requires a view built by initView with a non-zero type, since it relies on commentBox. It
     * renders one line of the form "A 回复 B : content" inside txtContent.
     */
    public void initData(Context context,ReplyInfoVo replyInfoVo){
        viewType = 1;
        _context = context;
        replyVo = replyInfoVo;
        int start = 0;
        int end  =0;
        // The top margin is zeroed on the existing params; if the view has none, new full-width
        // params with only a 2-pixel left margin are used.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)txtContent.getLayoutParams();
        if(param != null) {
            param.setMargins(param.leftMargin, 0, param.rightMargin, param.bottomMargin);
        }else{
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(2,0,0,0);
        }
        txtContent.setLayoutParams(param);
        UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(replyInfoVo.Uid);
        SpannableString spanStr = FaceConversionUtil.getVips(context, userVo.Nickname, userVo.Role, userVo.Userlevel);
        start = 0;
        end = userVo.Nickname.length();
        // Each nickname carries a Clickable holding its own uid, so a tap on either name opens
        // that user's profile instead of starting a reply.
        spanStr.setSpan(new Clickable(this, userVo.Uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.setText(spanStr);
        txtContent.append(" 回复 ");

        UserInfoVo replyUserVo = DataManager.getInstance().getUserInfoByUid(replyInfoVo.Auid);
        SpannableString replySpanStr = FaceConversionUtil.getVips(context, replyUserVo.Nickname, replyUserVo.Role, replyUserVo.Userlevel);
        start = 0;
        end = replyUserVo.Nickname.length();
        replySpanStr.setSpan(new Clickable(this, replyUserVo.Uid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.append(replySpanStr);

        // The prefix " : " is 3 characters, so for content "ok" the string " : ok" has length 5
        // and the span 2..5 colours " ok", leaving " :" in the default colour.
        start = 2;
        end = replyInfoVo.Content.length() + 3;
        SpannableString spanContent = FaceConversionUtil.getExpressionString(context, " : " + replyInfoVo.Content);
        spanContent.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtContent.append(spanContent);

        if(!TextUtils.isEmpty(replyInfoVo.Picture)){
            imgComment.setVisibility(View.VISIBLE);
            BitmapUtil.downloadImage(imgComment,replyInfoVo.Picture,1);
            imgComment.setOnClickListener(this);
        }else{
            imgComment.setImageResource(-1);
            imgComment.setVisibility(View.GONE);
        }

        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setLinksClickable(true);
        txtContent.setOnClickListener(this);
        commentBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_name:
            case R.id.layout_head:
                if(!Global.isLogin){
                    openLogin();
                }else{
                    // These ids exist only in the comment layout, so commentVo is the profile to
                    // open.
                    openUserInfo(commentVo.Uid);
                }
                break;
            case R.id.layout_box:
            case R.id.txt_comment:
            case R.id.txt_content:
            case R.id.layout_commentBox:
                if(!Global.isLogin){
                    openLogin();
                }else {
                    // A tag here means Clickable.onClick forwarded a tap on a nickname, so that
                    // user's profile opens instead of the reply input.
                    if (v.getTag() != null && v.getTag() instanceof Clickable) {
                        Clickable tmpClick = (Clickable)v.getTag();
                        openUserInfo(tmpClick.uid);
                    }else {
                        if (inputView != null) {
                            // Pointing the shared input at this row's handler makes both the send
                            // action and a later upload result come back to this row.
                            inputView.sendHandler = handler;
                            String draft, hint;
                            if (viewType == 0) {
                                // Drafts are keyed by comment id; for a reply row the parent
                                // comment id is used, so every reply row under comment 42 shares
                                // the draft "reply42".
                                draft = SharedPreferencesUtils.getString("reply" + commentVo.Id);
                                UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(commentVo.Uid);
                                hint = "回复" + userVo.Nickname;
                            } else {
                                // The hint names the reply's author, so the new reply answers that
                                // person.
                                draft = SharedPreferencesUtils.getString("reply" + replyVo.Commentid);
                                UserInfoVo userVo = DataManager.getInstance().getUserInfoByUid(replyVo.Uid);
                                hint = "回复" + userVo.Nickname;
                            }
                            // A saved draft takes priority over the hint.
                            if (!TextUtils.isEmpty(draft)) {
                                inputView.setSendContent(draft);
                            } else {
                                inputView.setHintContent(hint);
                            }
                            Global.curInputType = Constant.INPUT_TYPE_REPLY;
                            inputView.keyString = "question" + questionVo.QuestionInfo.Id;
                            inputView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.img_comment:
                openBigImage();
                break;
        }
    }

    private void openUserInfo(String uid){
        long now = System.currentTimeMillis();
        // clickTime starts at 0, so the first open always passes; after that, an open within 2000
        // ms of the last one is ignored.
        if(now - clickTime >=2000){
            clickTime = now;
            Intent intent = new Intent();
            intent.putExtra("uid",uid);
            intent.setClass(_context,UserInfoActivity.class);
            // NEW_TASK is added because _context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);
        }
    }

    private void openLogin(){
        Intent intent = new Intent();
        intent.setClass(_context,LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }

    /**
     * Opens the image viewer on a single-item list at position 0, holding the picture of whichever
     * item this row shows.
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

    /**
     * what 1 carries the uploaded file name from upLoadResponse into sendMsg;
     * MSG_SENDQUESTIONCOMMNET starts the send through sendReplyMsg.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendMsg(msg.obj.toString());
                    break;
                case Constant.MSG_SENDQUESTIONCOMMNET:
                    sendReplyMsg();
                    break;
            }
        }
    };

    /**
     * Links a nickname span to the row's listener and the uid it should open.
     */
    class Clickable extends ClickableSpan {

        private View.OnClickListener listener;
        public String uid;

        public Clickable(View.OnClickListener _listener,String _uid) {
            listener = _listener;
            uid = _uid;
        }
        @Override
        public void onClick(View widget) {
            // The tag must be set before the call so onClick can tell a nickname tap from a tap
            // elsewhere on the line.
            widget.setTag(this);
            listener.onClick(widget);
            // Cleared once this tap is handled, so that a later tap on the line replies.
            widget.post(new Runnable() { public void run() { widget.setTag(null); } });
        }
        /**
         * Left empty so the nicknames keep the styling from getVips rather than the default
         * underlined link colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Empty text with no image only shows a tip. An image is uploaded first, and the text goes out
     * later with the image URL once upLoadResponse reports success. Text alone is sent at once
     * with an empty picture.
     */
    private void sendReplyMsg(){
        String content = inputView.getSendContent();
        Bitmap bitmap = inputView.getSendBitmap();
        if(TextUtils.isEmpty(content) && bitmap == null){
            TipsUtils.getInstance().showTips(_context.getString(R.string.tips_reply_null));
        }else{
            if(bitmap != null){
                byte[] bt = BitmapUtil.BitmapToBytes(bitmap);
                MyOss myOss = new MyOss();
                myOss.upKey = "reply";
                // Setting this row as uploadResult routes the upload outcome to upLoadResponse
                // below.
                myOss.uploadResult = this;
                myOss.uploadType = 4;
                myOss.url = Constant.getOssUpLoadImageUrl();
                myOss.asyncUpLoad(bt);
            }else if(!TextUtils.isEmpty(content)){
                sendMsg("");
            }
        }
    }

    /**
     * For a reply row, Auid is that reply's author while Commentid stays the parent comment, so
     * the new reply joins the same thread. The text is read from the input when the request is
     * built, not when the upload started.
     */
    private void sendMsg(String picurl) {
        JSONObject param = new JSONObject();
        try {
            if(viewType == 0) {
                param.put("Auid", commentVo.Uid);
                param.put("Questionid", commentVo.Questionid);
                param.put("Commentid", commentVo.Id);
            }else{
                param.put("Auid",replyVo.Uid);
                param.put("Questionid",replyVo.Questionid);
                param.put("Commentid",replyVo.Commentid);
            }
            param.put("Picture", picurl);
            String str = inputView.getSendContent();
            if(!TextUtils.isEmpty(str)) {
                param.put("Content", str);
            }else{
                param.put("Content", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is delivered to the method named "sendReplyReturn" on this object, so the
        // string and that method's name must change together.
        ConnectionManager.getInstance().send("v1", "questions/reply", "?token="+Global.token, param, "POST", "sendReplyReturn", this);
    }

    public void sendReplyReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            // Only code 200 acts; any other code leaves the input open and the draft kept.
            if (object.getInt("code") == 200) {
                int curQid = 0;
                if(viewType == 0) {
                    curQid = commentVo.Questionid;
                }else{
                    curQid = replyVo.Questionid;
                }
                sendIMReply(curQid);
                QuestionController.getInstance().pushQuestion(5,curQid);
                String key = "";
                if(viewType == 0) {
                    key = "reply"+commentVo.Id;
                }else{
                    key = "reply"+replyVo.Commentid;
                }
                // The key is built the same way as the one the draft was read from in onClick, so
                // the saved draft for this thread is removed.
                SharedPreferencesUtils.deleteValue(key);
                inputView.clear();
                inputView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendIMReply(int qid) {
        // The notice text comes from IMMsgFactory and goes to the shared main conversation; both
        // callback outcomes are left empty.
        String str = IMMsgFactory.getIMReply(qid);
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(str);
        msg.addElement(elem);
        ServiceManager.getInstance().mainTIMConverstion.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }

    private void sendDelComment() {
        ConnectionManager.getInstance().send("v1", "questions/comment", commentVo.Id+"?token="+Global.token+"&questionid="+questionVo.QuestionInfo.Id, null, "DELETE", "sendDelCommentReturn", this);
    }

    private void sendDelReply(){
        ConnectionManager.getInstance().send("v1", "questions/comment", replyVo.Id+"?token="+Global.token+"&questionid="+questionVo.QuestionInfo.Id+"&commentid="+replyVo.Commentid, null, "DELETE", "sendDelReplyReturn", this);
    }

    /**
     * On code 200 the row is detached, and the first comment in questionVo.CommentList with the
     * same Id is removed.
     */
    public void sendDelCommentReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == 200) {
                removeView();
                for(int i = 0;i < questionVo.CommentList.size();i++){
                    if(questionVo.CommentList.get(i).Id == commentVo.Id){
                        questionVo.CommentList.remove(i);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200 it finds the parent comment by Commentid, then removes the first reply in its
     * replyList with the same Id, stopping at the first match at each level.
     */
    public void sendDelReplyReturn(Object response) {
        JSONObject object = (JSONObject) response;
        try {
            if (object.getInt("code") == 200) {
                removeView();
                for(int i = 0;i < questionVo.CommentList.size();i++){
                    if(questionVo.CommentList.get(i).Id == replyVo.Commentid){
                        List<ReplyInfoVo> list = questionVo.CommentList.get(i).replyList;
                        for(int j = 0;j<list.size();j++){
                            if(list.get(j).Id == replyVo.Id){
                                list.remove(j);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeView(){
        // The isFull check keeps a second response from detaching the row again.
        if(view != null && !isFull) {
            isFull = true;
            LinearLayout parent = (LinearLayout) view.getParent();
            parent.removeView(view);
            // Hiding the parent once it is empty removes the blank area; initView shows it again
            // for the next row added.
            if(parent.getChildCount() == 0)
                parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void upLoadResponse(int result, int type, String name, String fileName) {
        // Only result 0 continues the send. The file name is passed through the handler as what 1,
        // so sendMsg runs on the handler's thread rather than the upload callback's.
        if(result == 0){
            Message msg = new Message();
            msg.what = 1;
            msg.obj = fileName;
            handler.sendMessage(msg);
        }
    }
}
